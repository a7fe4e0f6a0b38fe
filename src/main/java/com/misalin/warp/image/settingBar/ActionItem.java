package com.misalin.warp.image.settingBar;

import android.graphics.drawable.Drawable;

/**
 * One entry of the QuickAction popup: its action id and its icon.
 */
public class ActionItem {

	/**
	 * Handed back to the listener when this icon is tapped.
	 */
	final int actionId;
	final Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}
}
