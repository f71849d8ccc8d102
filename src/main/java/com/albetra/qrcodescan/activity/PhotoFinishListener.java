/*
 * Confirm callback that closes the PhotoActivity it was built with by calling closeActivity.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.view.ConfirmListener;

class PhotoFinishListener implements ConfirmListener {
	final PhotoActivity activity;

	PhotoFinishListener(PhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.closeActivity();
	}
}
