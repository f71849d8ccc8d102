package com.albetra.qrcodescan.activity.code;

import android.view.View;

import com.albetra.qrcodescan.view.ScrollCallback;

// Shows each arrow only while more colours lie beyond that side of the visible range
class ScrollIndicatorListener implements ScrollCallback {
	final QRCreateResultActivity activity;

	ScrollIndicatorListener(QRCreateResultActivity qrCreateResultActivity) {
		activity = qrCreateResultActivity;
	}

	@Override
	public void onRangeChanged(int leftIndex, int rightIndex) {
		// When the range spans more than 6, both arrows keep their current visibility.
		if (rightIndex - leftIndex <= 6) {
			if (leftIndex < 0) {
				activity.leftArrow.setVisibility(View.GONE);
			} else {
				activity.leftArrow.setVisibility(View.VISIBLE);
			}
			// The right arrow is hidden once rightIndex passes the final colour index.
			if (rightIndex > activity.colors.length - 1) {
				activity.rightArrow.setVisibility(View.GONE);
			} else {
				activity.rightArrow.setVisibility(View.VISIBLE);
			}
		}
	}
}
