/*
 * Passes the chosen dialog item to the result screen: item 0 calls saveQrCode, item 1 calls
 * shareQrCode, and any other index does nothing.
 */
package com.albetra.qrcodescan.activity.code;

import android.content.DialogInterface;

class ResultDialogListener implements android.content.DialogInterface.OnClickListener {
	final QRCreateResultActivity activity;

	ResultDialogListener(QRCreateResultActivity qrCreateResultActivity) {
		activity = qrCreateResultActivity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		if (which == 0) {
			activity.saveQrCode();
		}else if (which == 1) {
			activity.shareQrCode();
		}
	}
}
