/*
 * Confirm callback for a MainActivity dialog: confirming calls restartApp on the activity passed
 * in.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.view.ConfirmListener;

class AlertFinishListener implements ConfirmListener {
	final MainActivity activity;

	AlertFinishListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConfirm() {
		activity.restartApp();
	}

}
