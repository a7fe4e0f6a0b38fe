/*
 * A menu screen with two buttons that share this activity as their click listener; onClick tells
 * them apart by view id, starting MainActivity directly and opening the gallery through
 * MainActivity.startGalleryActivity.
 */
package com.misalin.warp.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The menu opened by Splash: it leads to the warp screen and to the gallery.
 */
public class MenuClass extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu);

		findViewById(R.id.warpBtn).setOnClickListener(this);
		findViewById(R.id.galleryBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id matching neither button falls through the switch and starts nothing.
		switch (v.getId()) {
		case R.id.warpBtn:
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.galleryBtn:
			MainActivity.startGalleryActivity(this);
			break;
		}
	}
}
