/*
 * Shows the splash layout, registers the activity with the application, then posts a
 * SplashNavigateRunnable on the root view.
 */
package com.albetra.qrcodescan.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

public class SplashActivity extends UMengActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		QRApplication.getInstance().addActivity(this);
		scheduleMainStart();
	}
	
	private void scheduleMainStart(){
		View rootView = findViewById(R.id.splashRoot);
		// postDelayed on the view runs the runnable on the main thread after 2000 milliseconds.
		rootView.postDelayed(new SplashNavigateRunnable(this), 2000);
	}
}
