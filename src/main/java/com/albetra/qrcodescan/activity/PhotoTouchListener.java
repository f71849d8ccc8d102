/*
 * Handles any touch on the photo by freeing the placeholder bitmap, hiding the photo view and
 * saving cutPhoto=true in the private "settings" preferences.
 */
package com.albetra.qrcodescan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class PhotoTouchListener implements View.OnTouchListener {
	final PhotoActivity activity;

	PhotoTouchListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The isRecycled check avoids a second recycle, and nulling the field lets later touches
		// skip this step.
		if (activity.placeholder != null && !activity.placeholder.isRecycled()) {
			activity.placeholder.recycle();
			activity.placeholder = null;
		}
		if (activity.photoView != null) {
			activity.photoView.setVisibility(View.GONE);
		}
		SharedPreferences.Editor edit = activity.getSharedPreferences("settings",
				Context.MODE_PRIVATE).edit();
		edit.putBoolean("cutPhoto", true);
		edit.commit();
		// Returning false leaves the event unconsumed, so the view still handles the touch
		// normally.
		return false;
	}
}
