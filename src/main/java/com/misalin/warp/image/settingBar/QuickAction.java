package com.misalin.warp.image.settingBar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Popup which lists its ActionItems as their icons, in the order they are added.
 */
public class QuickAction extends PopupWindow {

	private LinearLayout itemList;
	private OnActionItemClickListener listener;

	/**
	 * The orientation lays the items out: 1 (LinearLayout.VERTICAL) one under another, 0 in a row.
	 */
	public QuickAction(Context context, int orientation) {
		super(context);
		itemList = new LinearLayout(context);
		itemList.setOrientation(orientation);
		setContentView(itemList);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Alpha 0xEE makes a dark grey that is nearly opaque.
		setBackgroundDrawable(new ColorDrawable(0xEE222222));
		// A touch outside the popup dismisses it.
		setOutsideTouchable(true);
		// Focus lets the popup take key events such as back.
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		// pos is the count before adding, so the first item gets 0.
		final int pos = itemList.getChildCount();
		ImageView icon = new ImageView(itemList.getContext());
		icon.setImageDrawable(item.icon);
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener must be set before any icon is tapped.
				listener.onItemClick(QuickAction.this, pos, item.actionId);
				// Every tap closes the popup after the listener has run.
				dismiss();
			}
		});
		itemList.addView(icon);
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	/**
	 * Any style number gets the framework's dialog animation.
	 */
	public void setAnimStyle(int animStyle) {
		setAnimationStyle(android.R.style.Animation_Dialog);
		update();
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
