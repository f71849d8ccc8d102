/*
 * Confirm callback for the session-error dialog built in StartRequestCallback; confirming exits
 * the app through QRApplication.exitApp.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.view.ConfirmListener;

class SessionDialogListener implements ConfirmListener {
	
	final StartRequestCallback responseHandler;
	
	SessionDialogListener(StartRequestCallback responseHandler) {
		this.responseHandler = responseHandler;
	}
	
	@Override
	public void onConfirm() {
		QRApplication.getInstance().exitApp();
	}

}
