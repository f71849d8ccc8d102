/*
 * Builds an untitled loading dialog in code: a background panel with a close button at the top
 * right and an animated GIF view to its left, all sized in density-independent units. The close
 * button and the back key both dismiss it, and startLoading acts on the GIF view.
 */
package com.albetra.qrcodescan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

/**
 * Loading dialog showing an animated GIF.
 */
public class LoadingDialog extends Dialog {


	private GifView gifView;
	private int width, height;

	/**
	 * Field initialisers run right after the super constructor call, so density is ready when the
	 * constructor body scales sizes; density 2 gives a GIF area of 213 by 160 pixels.
	 */
	private float density = QRApplication.getInstance().getFMUtil().getDisplayMetrics().density;
	public LoadingDialog(Context context) {

		super(context, R.style.dialog_style);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding((int) (10 * density), (int) (8 * density), (int) (10 * density), (int) (20 * density));
		layout.setBackgroundResource(R.drawable.video_dialog_2);

		width = (int) (106.6 * density);
		height = (int) (80 * density);
		
		ImageButton btn = new ImageButton(context);
		// Fixed ids let the GIF's LEFT_OF rule refer to the button.
		btn.setId(111);
		btn.setBackgroundResource(R.drawable.btn_style14);
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				(int) (40 * density), (int) (40 * density));
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btn.setLayoutParams(btnParams);
		layout.addView(btn);

		gifView = new GifView(context);
		gifView.setId(123);
		RelativeLayout.LayoutParams gifParams = new RelativeLayout.LayoutParams(
				width, height);
		gifParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gifParams.addRule(RelativeLayout.LEFT_OF, btn.getId());
		gifParams.setMargins(0, (int) (17*density), 0, (int) (12*density));
		gifView.setLayoutParams(gifParams);
		gifView.setGifImage(R.drawable.loading);
		layout.addView(gifView);

		btn.setOnClickListener(new LoadingDialogDismissListener(this));
		setContentView(layout, new RelativeLayout.LayoutParams(
				(int) (200 * density),RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	public void startLoading() {
		if(gifView != null) {
			gifView.a();
		}
	}
	/**
	 * Rewinds the loading GIF, so the next show starts from its first frame.
	 */
	public void reset() {
		// Delegates to startLoading, so both calls have the same effect.
		startLoading();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			// Returning false after dismissing reports the key as not handled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
