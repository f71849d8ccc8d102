/*
 * Confirm action for the code 99 prompt in InputQueryCallback: it exits the whole app through
 * QRApplication.exitApp.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.view.ConfirmListener;

class InputReloginListener implements ConfirmListener {
    final InputQueryCallback owner;

    InputReloginListener(InputQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        QRApplication.getInstance().exitApp();
    }
}
