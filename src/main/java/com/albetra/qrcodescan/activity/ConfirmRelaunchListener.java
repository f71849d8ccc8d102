/*
 * Confirm action for the code 99 dialog in BarcodeQueryCallback: it exits the whole app through
 * QRApplication.exitApp.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.view.ConfirmListener;

class ConfirmRelaunchListener implements ConfirmListener {
    final BarcodeQueryCallback owner;

    ConfirmRelaunchListener(BarcodeQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        QRApplication.getInstance().exitApp();
    }
}
