/*
 * Click listener that dismisses the ScanDialog it was created for; ScanDialog attaches it to its
 * close button.
 */
package com.albetra.qrcodescan.view;

import android.view.View;

/**
 * Dismiss listener for the scan dialog.
 */
class ScanDialogDismissListener implements View.OnClickListener {

    final ScanDialog owner;

    ScanDialogDismissListener(ScanDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
