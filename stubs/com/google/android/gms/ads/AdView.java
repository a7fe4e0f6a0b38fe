/*
 * Stand-in for the ad SDK's AdView, which no registry here serves: a plain empty view with the
 * members GalleryClass calls. It shows no ad and reaches no ad service.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
