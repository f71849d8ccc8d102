/*
 * Handler that turns message codes into QRCaptureActivity calls on the handler's looper thread:
 * 1694 runs setupCamera, 1697 runs setupViews, and any other code is ignored.
 */
package com.albetra.qrcodescan.activity;

import android.os.Handler;
import android.os.Message;

class CaptureHandler extends Handler {
	final QRCaptureActivity activity;

	CaptureHandler(QRCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1694:
			activity.setupCamera();
			break;
		case 1697:
			activity.setupViews();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
