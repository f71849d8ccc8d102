package com.albetra.qrcodescan.activity;

import android.webkit.JsResult;

import com.albetra.qrcodescan.view.ConfirmListener;

/**
 * Okay button of the alert dialog: confirming the stored JsResult lets the page's alert call
 * return.
 */
class JsAlertConfirmListener implements ConfirmListener {
    final JsAlertChromeClient owner;
    final JsResult result;

    JsAlertConfirmListener(JsAlertChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onConfirm() {
        result.confirm();
    }
}
