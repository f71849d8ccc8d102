/*
 * Timer task that, when it fires, cancels, purges and clears the activity's timer if one is set,
 * then posts message 1694, which CaptureHandler maps to setupCamera.
 */
package com.albetra.qrcodescan.activity;

import android.os.Message;

import java.util.TimerTask;

class CancelTimerTask extends TimerTask {
	final QRCaptureActivity activity;

	CancelTimerTask(QRCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer.purge();
			activity.timer = null;
		}
		Message.obtain(activity.handler, 1694)
				.sendToTarget();
	}
}
