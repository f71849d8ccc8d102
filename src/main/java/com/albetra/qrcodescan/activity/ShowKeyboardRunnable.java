/*
 * Posted by ShowKeyboardListener; it shows the soft keyboard on the barcode field using the same
 * call as ShowKeyboardDelayedRunnable.
 */
package com.albetra.qrcodescan.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final ShowKeyboardListener owner;

    ShowKeyboardRunnable(ShowKeyboardListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The service is looked up from the field's own context, and flag 0 adds no show flags.
        InputMethodManager imm = (InputMethodManager) owner.activity.barcodeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(owner.activity.barcodeInput, 0);
    }
}
