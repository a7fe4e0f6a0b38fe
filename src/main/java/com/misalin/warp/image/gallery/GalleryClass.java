/*
 * Shows the images in the app's photo folder one at a time as the background of a content frame,
 * with arrow buttons to step through them, a delete button and a share-by-email button. onCreate
 * resolves the folder location, lists the folder's file names into imageArrayList and shows the
 * first one. After that, imageIndex and selectedImage track the current image across clicks.
 * Decoded bitmaps are kept in a map keyed by name, so going back to an image skips decoding it
 * again. A banner ad is added above the content when the activity is created.
 */
package com.misalin.warp.image.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.misalin.warp.image.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides the functionality to display warped images in Gallery.
 */
public class GalleryClass extends Activity implements View.OnClickListener {
	private ImageView leftArrow;
	private ImageView rightArrow;
	private RelativeLayout ContentFrame;
	private RelativeLayout shareLayout;

	/**
	 * File names in the photo folder, in the order File.list() returns them; imageIndex indexes
	 * this list.
	 */
	private ArrayList<String> imageArrayList = new ArrayList<String>();

	private Button emailBtn;
	private Button shareBtn;
	private Button deleteBtn;
	/**
	 * Decoded bitmaps keyed by file name. Entries stay until the activity goes away or a decode
	 * runs out of memory, which empties the whole map.
	 */
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	/**
	 * Position of the shown image in imageArrayList. The arrows keep it within 0 to size-1, and
	 * deleted() lowers it by one.
	 */
	private int imageIndex = 0;
	private String[] imageNameList;
	/**
	 * Name of the shown image. It is null before any image is shown and after a delete; the email
	 * and delete buttons refuse to act while it is null.
	 */
	private String selectedImage = null;

	private static String newFolder = "/WarpPhoto/";
	/**
	 * Folder path, ending in a slash, that readImage and sendemail put in front of a file name.
	 * getSDLocation sets it, so getSDLocation must run before either of them.
	 */
	private String _location;
	private static String extStorageDirectory = Environment
			.getExternalStorageDirectory().toString();

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);

		// Ad layout at top
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adLayout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest.Builder().build());

		leftArrow = (ImageView) findViewById(R.id.leftArrow);
		rightArrow = (ImageView) findViewById(R.id.rightArrow);
		ContentFrame = (RelativeLayout) findViewById(R.id.ContentFrame);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		emailBtn = (Button) findViewById(R.id.emailBtn);
		deleteBtn = (Button) findViewById(R.id.deleteBtn);

		// The location has to be set before any image is decoded below.
		getSDLocation();
		readImageNames();

		// An empty or unreadable folder leaves the frame blank and selectedImage null.
		if (imageArrayList.size() > 0) {
			Bitmap bitmap = readImage(imageArrayList.get(imageIndex));
			ContentFrame.setBackgroundDrawable(new BitmapDrawable(
					bitmap));

			selectedImage = imageArrayList.get(imageIndex);
		}
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		emailBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
	}

	// Read and store images into array
	private void readImageNames() {

		// If the external-storage folder is not a directory, or list() returns null, the list
		// stays empty. Names are added in the order list() gives them, and that order is the
		// browse order.
		File file = new File(extStorageDirectory + newFolder);
		if (file.isDirectory()) {
			imageNameList = file.list();

			if (imageNameList != null) {
				for (int i = 0; i < imageNameList.length; i++) {
					imageArrayList.add(imageNameList[i]);
				}
			}
		}
	}

	// Read images with specific position
	private Bitmap readImage(String imgName) {
		Log.e("position", imgName + "");
		Bitmap unscaledBitmap = null;
		// Returns the cached bitmap when there is one; otherwise it decodes the file from
		// _location and stores the result under its name.
		if (cache.containsKey(imgName)) {
			unscaledBitmap = cache.get(imgName);

		} else {
			try {

				unscaledBitmap = BitmapFactory.decodeFile(_location + imgName);
				cache.put(imgName, unscaledBitmap);

			} catch (Throwable ex) {
				ex.printStackTrace();
				// Running out of memory drops every cached bitmap to free space. This call then
				// returns null, and the frame gets an empty drawable.
				if (ex instanceof OutOfMemoryError) {
					cache.clear();
				}
				unscaledBitmap = null;
			}
		}

		return unscaledBitmap;
	}

	private void getSDLocation() {
		// When storage is mounted, the external folder is used and created if absent. Otherwise
		// the same folder name inside the app's private files directory is used.
		if (isSdPresent()) {
			File newfolder = new File(extStorageDirectory + newFolder);
			if (!newfolder.exists()) {
				newfolder.mkdirs();
			}
			_location = extStorageDirectory + newFolder;

		} else {
			try {
				File myNewFolder = new File(getFilesDir() + newFolder);
				myNewFolder.mkdir();
			} catch (Exception e) {
				Toast.makeText(this, "Desire folder in sd card not found",
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

			_location = getFilesDir() + newFolder;
		}
	}

	public static boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftArrow:

			// At index 0 or below, a toast is shown instead of moving left.
			if (imageIndex <= 0) {
				Toast.makeText(getApplicationContext(), "no item",
						Toast.LENGTH_SHORT).show();
			} else {
				imageIndex--;
				Bitmap bitmap = readImage(imageArrayList
						.get(imageIndex));
				ContentFrame.setBackgroundDrawable(new BitmapDrawable(
						bitmap));

				selectedImage = imageArrayList.get(imageIndex);
			}
			break;
		case R.id.rightArrow:
			// With three images, index 2 is the last one, so the right arrow shows "no item"
			// instead of reading past the end of the list.
			if (imageIndex >= imageArrayList.size() - 1) {
				Toast.makeText(getApplicationContext(), "no item",
						Toast.LENGTH_SHORT).show();
			} else {
				imageIndex++;
				Bitmap bitmap = readImage(imageArrayList
						.get(imageIndex));
				ContentFrame.setBackgroundDrawable(new BitmapDrawable(
						bitmap));
				selectedImage = imageArrayList.get(imageIndex);
			}
			break;
		case R.id.deleteBtn:
			// Delete does nothing when the list is empty.
			if (imageArrayList.size() > 0) {
				if (selectedImage == null) {
					Toast.makeText(getApplicationContext(), "No items selected", Toast.LENGTH_LONG)
							.show();
				} else {
					deleted();
				}
			}
			break;
		case R.id.emailBtn:
			if (selectedImage == null) {
				Toast.makeText(getApplicationContext(), "No items selected", Toast.LENGTH_LONG)
						.show();
			} else {
				sendemail(selectedImage);
			}
			break;
		}
	}

	/**
	 * Deletes the Selected image
	 */
	private void deleted() {

		File fileDel = new File(extStorageDirectory + newFolder
				+ imageArrayList.get(imageIndex));
		boolean isDeleted = fileDel.delete();
		// If the file could not be deleted, the list, index and frame stay as they were.
		if (isDeleted) {
			selectedImage = null;

			// Trace: with [a, b, c] and b shown at index 1, removal leaves [a, c] with index 0,
			// the frame is cleared, and the next right arrow shows c.
			imageArrayList.remove(imageArrayList.get(imageIndex));

			imageIndex--;
			ContentFrame.setBackgroundDrawable(null);
			Toast.makeText(this, "Successfully Deleted", Toast.LENGTH_LONG)
					.show();
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else {
			return true;
		}
	}

	private void sendemail(String imgName) {

		try {

			// Attaches the file as a stream URI and puts an HTML body with a store link into the
			// text extra; the chooser lets the user pick a mail client. Any exception is shown as
			// a toast instead of being thrown.
			File photo = new File(_location + imgName);
			Uri imageuri = Uri.fromFile(photo);

			String play = Uri.parse("market://details?id=com.misalin.warp.image")
					.toString();
			String playlink = "<a href='" + play + "'>Play Link</a>";
			String msg = "<html><body><center>Warp Image App"
					+ "</center><br><br><br><br> Have Fun!<br>" + playlink
					+ "</body></html>";

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			String[] recipients = { "user@mail.example", "" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					recipients);

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"SampleMaker");
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, imageuri);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					Html.fromHtml(msg));
			emailIntent.setType("text/html");
			// An Intent keeps only the last type that was set, so image/png is the type the
			// chooser matches against.
			emailIntent.setType("image/png");
			GalleryClass.this.startActivity(Intent.createChooser(emailIntent,
					"Send mail client :"));
		} catch (Exception fe) {

			Toast.makeText(getApplicationContext(), fe.toString(),
					Toast.LENGTH_LONG).show();
		}

	}
}
