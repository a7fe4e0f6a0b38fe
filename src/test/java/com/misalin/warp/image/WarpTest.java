/*
 * Robolectric tests that drive the whole app: splash to menu, menu to screens, a camera result fed
 * in through the activity shadow, touch drags that warp the photo, undo, PNG saving, the side menu
 * popup and the gallery. Native graphics mode makes bitmaps really draw, so pixel checks and
 * sameAs comparisons mean something. Helpers build each scenario: takePhoto must run before drag,
 * undo or a successful save, and openGallery fills the folder and sets the fields that the gallery
 * helpers and gallery tests read.
 */
package com.misalin.warp.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.misalin.warp.image.gallery.GalleryClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarpTest {

	/**
	 * JUnit builds a new instance for each test, so every test starts with a fresh activity that
	 * has no photo yet.
	 */
	private MainActivity main = Robolectric.setupActivity(MainActivity.class);
	private ImageView image = (ImageView) main.findViewById(R.id.warpImage);
	private File folder;
	private String[] names;
	private GalleryClass gallery;

	@Test
	public void splashOpensMenu() throws Exception {
		Intent launch = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
		// The launcher activity is taken from the manifest and run up to the resumed state.
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent()
				.getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		assertEquals("Warp Image", ((TextView) content.getChildAt(0)).getText().toString());
		// Gives the splash time to start the next activity before the check below.
		Thread.sleep(2500);
		assertEquals(MenuClass.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void menuOpensWarpScreenAndGallery() {
		MenuClass menu = Robolectric.setupActivity(MenuClass.class);
		menu.findViewById(R.id.warpBtn).performClick();
		assertEquals(MainActivity.class.getName(), started(menu));
		menu.findViewById(R.id.galleryBtn).performClick();
		assertEquals(GalleryClass.class.getName(), started(menu));
	}

	private String started(Activity activity) {
		// getNextStartedActivity consumes the intent, so successive calls check successive starts
		// in order.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The camera app's photo: left half red, right half blue. */
	private Bitmap takePhoto(int result) {
		MainActivity.startCamera(main);
		// startCamera must record the request first, because receiveResult answers that recorded
		// intent.
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		int[] pixels = new int[80 * 60];
		for (int i = 0; i < pixels.length; i++) {
			// The array is row-major with 80 columns, so i % 80 is the column: columns 0 to 39 are
			// red and 40 to 79 are blue.
			pixels[i] = i % 80 < 40 ? Color.RED : Color.BLUE;
		}
		Bitmap photo = Bitmap.createBitmap(pixels, 80, 60, Bitmap.Config.ARGB_8888);
		shadowOf(main).receiveResult(capture, result, new Intent().putExtra("data", photo));
		return photo;
	}

	private Bitmap shown() {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** A finger drags over the photo from its pixel (30, 30) to (50, 30). */
	private void drag() {
		float[] at = { 30, 30, 50, 30 };
		// The image matrix maps photo pixels to view coordinates, the inverse of what onTouch
		// applies, so the touches land on photo pixels (30, 30) and (50, 30).
		image.getImageMatrix().mapPoints(at);
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[2], at[3], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[2], at[3], 0));
	}

	@Test
	public void cameraPhotoShowsFittedAndCancelChangesNothing() {
		takePhoto(Activity.RESULT_CANCELED);
		assertNull(image.getDrawable());
		Bitmap photo = takePhoto(Activity.RESULT_OK);
		// Before any drag the mesh is a regular grid, so the warped copy matches the photo pixel
		// for pixel.
		assertTrue(shown().sameAs(photo));
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		// Entries 0 and 4 are the x and y scales; equal values above 1 mean the 80x60 photo was
		// enlarged without stretching.
		assertTrue(matrix[0] > 1 && matrix[0] == matrix[4]);
	}

	@Test
	public void dragWarpsAndUndoTakesItBack() {
		Bitmap photo = takePhoto(Activity.RESULT_OK);
		drag();
		// The radius is max(80, 60) / 4 = 20 and the drag moves 20 to the right. The red/blue
		// vertex (40, 30) has fade exp(-100/400), about 0.78, so it moves about 15.6 to 55.6 and
		// pixel 50 stays red. Vertex (76, 30) has fade exp(-5.29), about 0.005, so column 79 stays
		// blue.
		assertEquals(Color.RED, shown().getPixel(50, 30));
		assertEquals(Color.BLUE, shown().getPixel(79, 30));
		MainActivity.undo(main);
		assertTrue(shown().sameAs(photo));
		// A second undo finds the history empty and leaves the picture as it is.
		MainActivity.undo(main);
		assertTrue(shown().sameAs(photo));
	}

	@Test
	public void saveWritesWarpedPng() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "WarpPhoto");
		MainActivity.saveImg(main);
		assertEquals("No image to save", ShadowToast.getTextOfLatestToast());
		// Without a photo, saveImg returns before it creates the folder.
		assertFalse(folder.exists());
		takePhoto(Activity.RESULT_OK);
		drag();
		MainActivity.saveImg(main);
		assertEquals("Successfully Saved", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		// The folder did not exist before, so the single file is the one just written.
		assertEquals(1, saved.length);
		// PNG is lossless, so the decoded file must equal the shown bitmap.
		assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(shown()));
	}

	@Test
	public void sideMenuListsActionsInOrderAndRunsTappedOne() {
		main.findViewById(R.id.menuBtn).performClick();
		// The menu button shows a QuickAction, whose content view is the row of icon views.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup items = (ViewGroup) popup.getContentView();
		int[] icons = { R.drawable.refresh_basic, R.drawable.save_basic, R.drawable.load_basic,
				R.drawable.photo_basic };
		assertEquals(icons.length, items.getChildCount());
		for (int i = 0; i < icons.length; i++) {
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) items.getChildAt(i)).getDrawable();
			assertTrue(icon.getBitmap().sameAs(((BitmapDrawable) main.getDrawable(icons[i])).getBitmap()));
		}
		// The fourth icon starts the camera, and the popup dismisses itself after any tap.
		items.getChildAt(3).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
				shadowOf(main).getNextStartedActivityForResult().intent.getAction());
		assertFalse(popup.isShowing());
	}

	/** Opens the gallery on three pictures in its folder, their red telling their names. */
	private void openGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The gallery's private static storage path is read by reflection, so the pictures go
		// exactly where the gallery looks.
		Field storage = GalleryClass.class.getDeclaredField("extStorageDirectory");
		storage.setAccessible(true);
		folder = new File(storage.get(null) + "/WarpPhoto/");
		folder.mkdirs();
		// Files left by earlier runs are removed so that exactly three pictures exist.
		for (File old : folder.listFiles()) {
			old.delete();
		}
		for (int i = 0; i < 3; i++) {
			Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
			// Red values are 50, 100 and 150 for i = 0, 1 and 2; shownInGallery inverts this, for
			// example (150 - 50) / 50 = 2 gives "2.png".
			picture.eraseColor(Color.rgb(50 * i + 50, 0, 0));
			FileOutputStream out = new FileOutputStream(new File(folder, i + ".png"));
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		// The tests expect the gallery to browse in the order folder.list() returns.
		names = folder.list();
		gallery = Robolectric.setupActivity(GalleryClass.class);
	}

	private String shownInGallery() {
		BitmapDrawable frame = (BitmapDrawable) gallery.findViewById(R.id.ContentFrame).getBackground();
		// Each picture is a single color, so pixel (0, 0) is enough to identify it.
		return (Color.red(frame.getBitmap().getPixel(0, 0)) - 50) / 50 + ".png";
	}

	private void click(int id) {
		gallery.findViewById(id).performClick();
	}

	@Test
	public void arrowsBrowseAndStopAtEitherEnd() throws Exception {
		openGallery();
		assertEquals(names[0], shownInGallery());
		click(R.id.leftArrow);
		assertEquals("no item", ShadowToast.getTextOfLatestToast());
		click(R.id.rightArrow);
		click(R.id.rightArrow);
		assertEquals(names[2], shownInGallery());
		// Clearing toasts makes the next assertion see a new "no item" toast rather than the
		// earlier one.
		ShadowToast.reset();
		click(R.id.rightArrow);
		assertEquals("no item", ShadowToast.getTextOfLatestToast());
		assertEquals(names[2], shownInGallery());
	}

	@Test
	public void deleteRemovesShownFileOnce() throws Exception {
		openGallery();
		click(R.id.deleteBtn);
		assertFalse(new File(folder, names[0]).exists());
		assertNull(gallery.findViewById(R.id.ContentFrame).getBackground());
		assertEquals("Successfully Deleted", ShadowToast.getTextOfLatestToast());
		click(R.id.deleteBtn);
		assertEquals("No items selected", ShadowToast.getTextOfLatestToast());
		// Two files remaining proves that the second delete removed nothing.
		assertEquals(2, folder.list().length);
		ShadowToast.reset();
		click(R.id.emailBtn);
		assertEquals("No items selected", ShadowToast.getTextOfLatestToast());
		// Email with no picture selected must start no activity.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void emailSharesShownPng() throws Exception {
		openGallery();
		click(R.id.emailBtn);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals("SampleMaker", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(new File(folder, names[0])), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void adViewSitsInAdRowAbovePicture() throws Exception {
		openGallery();
		assertTrue(((ViewGroup) gallery.findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
		// A positive height means the layout still leaves room for the picture below the ad row.
		assertTrue(gallery.findViewById(R.id.ContentFrame).getHeight() > 0);
	}
}
