/*
 * Click listener that dismisses the LoadingDialog it was created for; LoadingDialog attaches it to
 * its close button.
 */
package com.albetra.qrcodescan.view;

import android.view.View;

/**
 * Dismiss listener for the loading view
 */
class LoadingDialogDismissListener implements View.OnClickListener {

	final LoadingDialog owner;

	LoadingDialogDismissListener(LoadingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dismiss();
	}
}
