/*
 * Waits 400 ms, then posts ShowKeyboardDelayedRunnable on barcodeInput, which raises the soft
 * keyboard for that field.
 */
package com.albetra.qrcodescan.activity;

class DelayedKeyboardRunnable implements Runnable {
    final InputBarcodeActivity activity;

    DelayedKeyboardRunnable(InputBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.barcodeInput.postDelayed(new ShowKeyboardDelayedRunnable(this), 400L);
    }
}
