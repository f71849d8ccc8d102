/*
 * Timer task that reads the int "config" from cameraPrefs into the static cameraConfig, falling
 * back to 0, then posts message 1697 so the views are set up after the value is loaded.
 */
package com.albetra.qrcodescan.activity;

import android.os.Message;

import java.util.TimerTask;

class ConfigLoadTask extends TimerTask {
	final QRCaptureActivity activity;

	ConfigLoadTask(QRCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QRCaptureActivity.cameraConfig = activity.cameraPrefs.getInt(
				"config", 0);
		Message.obtain(activity.handler, 1697)
				.sendToTarget();
	}

}
