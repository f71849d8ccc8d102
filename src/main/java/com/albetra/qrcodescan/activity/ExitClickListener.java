/*
 * Confirm callback that restarts the app through MainActivity and swallows any exception
 * restartApp throws, so the click handler never passes it on.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.view.ConfirmListener;

class ExitClickListener implements ConfirmListener {
	final MainActivity activity;

	ExitClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		try {
			activity.restartApp();
		} catch (Exception ex) {

		}
	}

}
