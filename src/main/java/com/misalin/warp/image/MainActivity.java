package com.misalin.warp.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.misalin.warp.image.gallery.GalleryClass;
import com.misalin.warp.image.settingBar.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The warp screen: a photo from the camera is warped by dragging a finger over it.
 */
public class MainActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Request code that onActivityResult matches to tell the camera's reply apart.
	 */
	private static final int CAMERA_REQUEST = 1;
	/**
	 * The photo is drawn through a mesh of MESH_SIZE by MESH_SIZE cells.
	 */
	private static final int MESH_SIZE = 20;

	private ImageView warpImage;
	private Bitmap photo;
	private Bitmap warped;
	private float[] verts;
	/**
	 * The mesh as it was before each drag, for undo.
	 */
	private ArrayList<float[]> steps = new ArrayList<float[]>();
	private float lastX;
	private float lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		warpImage = (ImageView) findViewById(R.id.warpImage);
		warpImage.setOnTouchListener(this);
		findViewById(R.id.menuBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		new NavigationBar(this, v).showSideMenu();
	}

	public static void startCamera(Activity activity) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				CAMERA_REQUEST);
	}

	public static void startGalleryActivity(Activity activity) {
		activity.startActivity(new Intent(activity, GalleryClass.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
			// Without an output file, the camera returns a small bitmap in the "data" extra.
			photo = (Bitmap) data.getExtras().get("data");
			warped = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(),
					Bitmap.Config.ARGB_8888);
			// drawBitmapMesh needs one more vertex than cells per side. Here that is 21 by 21
			// points, x then y, which makes 882 floats.
			verts = new float[(MESH_SIZE + 1) * (MESH_SIZE + 1) * 2];
			for (int i = 0; i < verts.length / 2; i++) {
				// Point i sits in column i % 21 and row i / 21. For an 80-pixel-wide photo, column
				// 10 lies at x = 10 * 80 / 20 = 40.
				verts[i * 2] = i % (MESH_SIZE + 1) * photo.getWidth() / (float) MESH_SIZE;
				verts[i * 2 + 1] = i / (MESH_SIZE + 1) * photo.getHeight() / (float) MESH_SIZE;
			}
			// Steps of an earlier photo hold that photo's coordinates, so they are dropped.
			steps.clear();
			drawWarp();
			// The ImageView's fitCenter scale fits the photo without stretching it.
			warpImage.setImageBitmap(warped);
		}
	}

	/**
	 * A drag moves the mesh under the finger along with it, less the farther a point lies.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Before the first photo there is no mesh, so the touch is not consumed.
		if (photo == null) {
			return false;
		}
		// Touch points are mapped from the view into the photo's own pixels.
		float[] point = { event.getX(), event.getY() };
		Matrix toPhoto = new Matrix();
		// The image matrix maps photo to view, so its inverse maps the touch back into the photo.
		warpImage.getImageMatrix().invert(toPhoto);
		toPhoto.mapPoints(point);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A copy is stored because verts is changed in place during the drag.
			steps.add(verts.clone());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// For an 80 by 60 photo the radius is 20.
			float radius = Math.max(photo.getWidth(), photo.getHeight()) / 4f;
			for (int i = 0; i < verts.length; i += 2) {
				// Distance is taken from the previous touch point, not the new one.
				float dx = verts[i] - lastX;
				float dy = verts[i + 1] - lastY;
				// The fade is 1 at that point and e^-1 (about 0.37) at one radius away.
				float fade = (float) Math.exp(-(dx * dx + dy * dy) / (radius * radius));
				verts[i] += (point[0] - lastX) * fade;
				verts[i + 1] += (point[1] - lastY) * fade;
			}
			drawWarp();
		}
		// These are set on DOWN too, so the first MOVE measures from where the finger landed.
		lastX = point[0];
		lastY = point[1];
		// Consuming DOWN is what makes the view deliver the MOVE events that follow.
		return true;
	}

	private void drawWarp() {
		// The warped mesh may not cover every pixel, so old pixels are cleared first.
		warped.eraseColor(Color.TRANSPARENT);
		new Canvas(warped).drawBitmapMesh(photo, MESH_SIZE, MESH_SIZE, verts, 0, null, 0, null);
		warpImage.invalidate();
	}

	/**
	 * Takes back the last drag; with nothing to undo it does nothing.
	 */
	public static void undo(Activity activity) {
		// The caller must pass a MainActivity, or the cast throws.
		MainActivity main = (MainActivity) activity;
		if (!main.steps.isEmpty()) {
			// The restored array is the stored copy, so it replaces verts outright.
			main.verts = main.steps.remove(main.steps.size() - 1);
			main.drawWarp();
		}
	}

	/**
	 * Writes the warped picture as a new PNG into the folder the gallery lists.
	 */
	public static void saveImg(Context context) throws IOException {
		MainActivity main = (MainActivity) context;
		if (main.warped == null) {
			Toast.makeText(context, "No image to save", Toast.LENGTH_LONG).show();
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory() + "/WarpPhoto/");
		folder.mkdirs();
		// The time in the name makes each save a new file.
		FileOutputStream out = new FileOutputStream(new File(folder, "Warp_"
				+ System.currentTimeMillis() + ".png"));
		main.warped.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Toast.makeText(context, "Successfully Saved", Toast.LENGTH_LONG).show();
	}
}
