/*
 * Shows an introduction image with a close button. Tapping the image hands off to
 * IntroduceShareClickListener with the caller's from extra, and closing or pressing back finishes
 * the activity through QRApplication.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

public class ImageIntroduceActivity extends UMengActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_qr_introduce);
		
		QRApplication.getInstance().addActivity(this);
		
		ImageView qrImage = (ImageView)findViewById(R.id.new_qr_introduce_img);
		Button closeButton = (Button)findViewById(R.id.back_button);
		
		Intent intent = getIntent();
		// getStringExtra yields null when the starting intent has no from extra, and that null is
		// passed on to the share listener unchanged.
		String source = intent.getStringExtra("from");
		
		qrImage.setOnClickListener(new IntroduceShareClickListener(this, source));
		closeButton.setOnClickListener(new IntroduceCloseClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QRApplication.getInstance().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
