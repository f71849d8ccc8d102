package com.albetra.qrcodescan.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Submits the barcode field when Enter is pressed.
 */
class EnterKeyListener implements View.OnKeyListener {
    final InputBarcodeActivity activity;

    EnterKeyListener(InputBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down half of Enter counts, so one press calls confirmInput once; returning
        // false for other keys lets them reach the field.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.confirmInput();
            handled = true;
        }
        return handled;
    }
}
