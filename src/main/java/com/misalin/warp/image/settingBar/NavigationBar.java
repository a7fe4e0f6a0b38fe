/*
 * Builds a popup menu of four icon actions anchored to a given view, and sends each tap to a
 * static MainActivity operation: take a photo, open the gallery, undo or save. Items are matched
 * by their Constant id, not by their place in the popup, so the add order only sets what the user
 * sees. The stored context must be an Activity for the camera, gallery and undo actions, because
 * it is cast to one before those calls.
 */
package com.misalin.warp.image.settingBar;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.misalin.warp.image.MainActivity;
import com.misalin.warp.image.R;
import com.misalin.warp.image.constant.Constant;

import java.io.IOException;

/**
 * NavigationBar which uses the QuickAction.java for displaying
 * a popup and its functionality.
 */
public class NavigationBar extends Activity {

	private View v;
	private Context context;
	private QuickAction menuAction;

	boolean smsCheck = false;
	boolean alarmCheck = false;
	boolean callCheck = false;

	/**
	 * The view is the anchor the popup is shown against.
	 */
	public NavigationBar(Context context, View v) {
		this.context = context;
		this.v = v;
	}

	/**
	 * Displays the navigation popup menu and its actions
	 */
	public void showSideMenu() {

		ActionItem camera = new ActionItem(Constant.CAMERA,
				(context.getResources().getDrawable(R.drawable.photo_basic)));
		ActionItem gallery = new ActionItem(Constant.GALLERY,
				(context.getResources().getDrawable(R.drawable.load_basic)));
		ActionItem undo = new ActionItem(Constant.UNDO,
				(context.getResources().getDrawable(R.drawable.refresh_basic)));
		ActionItem save = new ActionItem(Constant.SAVE,
				(context.getResources().getDrawable(R.drawable.save_basic)));

		// A new popup is built on every call.
		menuAction = new QuickAction(context, 1);

		menuAction.addActionItem(undo);
		menuAction.addActionItem(save);
		menuAction.addActionItem(gallery);
		menuAction.addActionItem(camera);

		menuAction.show(v);
		menuAction.setAnimStyle(4);

		menuAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				// Dispatches on the id given to each ActionItem above.
				switch (actionId) {

				case Constant.CAMERA:
					MainActivity.startCamera((Activity) context);

					break;

				case Constant.GALLERY:
					MainActivity.startGalleryActivity((Activity) context);
					break;

				case Constant.UNDO:
					MainActivity.undo((Activity) context);

					break;

				case Constant.SAVE:
					// A failed save is reported with a toast instead of ending the menu callback
					// with an exception.
					try {
						MainActivity.saveImg(context);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(context, "Save failed", Toast.LENGTH_LONG).show();
					}

					break;

				}
			}
		});
	}

}
