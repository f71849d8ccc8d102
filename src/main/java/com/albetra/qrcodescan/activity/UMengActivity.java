package com.albetra.qrcodescan.activity;

import android.app.Activity;

/**
 * Base of the app's screens: reports page resume and pause to the analytics service. It sets no
 * content, so subclasses may still request window features after super.onCreate.
 */
public class UMengActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		com.a.a.b.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.a.a.b.a(this);
	}
}
