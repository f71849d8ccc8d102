/*
 * Builds an untitled scan dialog in code, with a close button, a continuously rotating scanner
 * icon and a tall image placed left to right in a RelativeLayout of 170 by 200 density-independent
 * units. The close button and the back key both dismiss it.
 */
package com.albetra.qrcodescan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

/**
 * Dialog showing a rotating scanner animation.
 */
public class ScanDialog extends Dialog {


	private float density = QRApplication.getInstance().getFMUtil().getDisplayMetrics().density;

	public ScanDialog(Context context) {
		super(context, R.style.dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding((int) (10 * density), (int) (8 * density),
				(int) (10 * density), (int) (20 * density));
		layout.setBackgroundResource(R.drawable.scan_dialog_bg);

		ImageButton btn = new ImageButton(context);
		btn.setId(111);
		btn.setBackgroundResource(R.drawable.icon_dismiss);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				(int) (40 * density), (int) (40 * density));
		// With no placement rules the button sits at the top left, and the later views are placed
		// relative to its id.
		btn.setLayoutParams(btnParams);
		layout.addView(btn);

		btn.setOnClickListener(new ScanDialogDismissListener(this));

		ImageView imageView = new ImageView(context);
		imageView.setId(222);
		imageView.setImageDrawable(context.getResources().getDrawable(
				R.drawable.icon_scanner));
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				(int) (50 * density), (int) (50 * density));
		imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imageParams.addRule(RelativeLayout.RIGHT_OF, btn.getId());
		imageView.setLayoutParams(imageParams);
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.rotate_anim);
		// A linear interpolator keeps the rotation at a constant speed instead of easing in and
		// out.
		operatingAnim.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(operatingAnim);
		layout.addView(imageView);

		ImageView topImageView = new ImageView(context);
		topImageView.setImageDrawable(context.getResources().getDrawable(
				R.drawable.scan_white));
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(
				(int) (26.6 * density), (int) (160 * density));
		topImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topImageParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
		topImageParams.setMargins((int) (20 * density), 0, 0, 0);
		topImageView.setLayoutParams(topImageParams);
		layout.addView(topImageView);
		setContentView(layout, new RelativeLayout.LayoutParams(
				(int) (170 * density), (int) (200 * density)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			// Returning false after dismissing reports the back key as not handled.
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
