/*
 * Supplies the result screen's colour bar with one view per entry in the activity's colors array.
 * Each view is a square swatch filled with that colour, with margins that depend on its position.
 * Sizes and margins are unit values multiplied by the activity's screenDensity.
 */
package com.albetra.qrcodescan.activity.code;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

// One square swatch per colour the code can be drawn in
class ColorBarAdapter extends BaseAdapter {
	final QRCreateResultActivity activity;

	ColorBarAdapter(QRCreateResultActivity qrCreateResultActivity) {
		activity = qrCreateResultActivity;
	}

	@Override
	public int getCount() {
		return activity.colors.length;
	}

	@Override
	public Object getItem(int arg0) {
		// The adapter exposes no items or ids, so a colour is found by indexing colors with
		// the position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		LinearLayout colorLayout = new LinearLayout(activity);
		ImageView imageView = new ImageView(activity);
		// Each side is 50 times screenDensity, so a density of 2.0 gives 100 pixels.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) (activity.screenDensity * 50.0F),
				(int) (activity.screenDensity * 50.0F));
		imageView.setLayoutParams(param);
		// Unpacks the ARGB int one byte at a time, so 0xFF102030 gives alpha 255, red 16, green 32
		// and blue 48.
		imageView.setBackgroundColor(Color.argb(activity.colors[i] >> 24 & 0xFF, activity.colors[i] >> 16 & 0xFF,
				activity.colors[i] >> 8 & 0xFF, activity.colors[i] >> 0 & 0xFF));
		// param is the object already set on the image, so these margins take effect. The first
		// swatch is inset 15 from the left and the last 15 from the right, and the others leave a
		// 10 gap on the right. A one-colour array takes the first branch.
		if (i == 0) {
			param.setMargins((int)(activity.screenDensity * 15.0F),
					(int)(activity.screenDensity * 15.0F),
					(int) (activity.screenDensity * 10.0F), 0);
		}else if (i == activity.colors.length - 1){
			param.setMargins(0,
					(int)(activity.screenDensity * 15.0F),
					(int)(activity.screenDensity * 15.0F), 0);
		}else {
			param.setMargins(0,
					(int)(activity.screenDensity * 15.0F),
					(int) (activity.screenDensity * 10.0F), 0);
		}
		colorLayout.addView(imageView);
		return colorLayout;
	}
}
