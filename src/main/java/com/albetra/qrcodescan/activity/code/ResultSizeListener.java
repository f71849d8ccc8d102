/*
 * Handles the size picker on the result screen. For each of the three choices it calls setSize on
 * QRCreateResultActivity, resizes qrImageView to a square of that side and reloads its bitmap from
 * getBitmap, in that order. Other indexes change nothing.
 */
package com.albetra.qrcodescan.activity.code;

import android.widget.RelativeLayout;

import com.albetra.qrcodescan.view.ItemSelectListener;

// Resizes the generated code to large, medium or small
class ResultSizeListener implements ItemSelectListener {
	final QRCreateResultActivity activity;

	ResultSizeListener(QRCreateResultActivity qrCreateResultActivity) {
		activity = qrCreateResultActivity;
	}

	@Override
	public void onItemSelected(int index) {
		if (index == 0) {
			// The factors are 21/32, 14/32 and 7/32 of screenWidth, so large, medium and small
			// stand 3:2:1. On a 1080-pixel width the sides truncate to 708, 472 and 236.
			activity.setSize((int) (activity.screenWidth * 0.65625), 0);
			activity.qrImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.65625), (int) (activity.screenWidth * 0.65625)));
			activity.qrImageView.setImageBitmap(activity.getBitmap());
		}else if (index == 1) {
			activity.setSize((int) (activity.screenWidth * 0.4375), 0);
			activity.qrImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.4375), (int) (activity.screenWidth * 0.4375)));
			activity.qrImageView.setImageBitmap(activity.getBitmap());
		}else if (index == 2) {
			activity.setSize((int) (activity.screenWidth * 0.21875), 0);
			activity.qrImageView.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.21875), (int) (activity.screenWidth * 0.21875)));
			activity.qrImageView.setImageBitmap(activity.getBitmap());
		}
	}
}
