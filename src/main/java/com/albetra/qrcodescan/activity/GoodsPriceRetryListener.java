/*
 * Confirm action for the code 99 prompt in GoodsPriceCallback: it exits the whole app through
 * QRApplication.exitApp.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.view.ConfirmListener;

class GoodsPriceRetryListener implements ConfirmListener {
    final GoodsPriceCallback owner;

    GoodsPriceRetryListener(GoodsPriceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        QRApplication.getInstance().exitApp();
    }
}
