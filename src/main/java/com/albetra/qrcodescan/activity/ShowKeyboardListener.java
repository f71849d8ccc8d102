/*
 * Dialog confirm action that shows the barcode keyboard after a 400 ms wait.
 */
package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.view.ConfirmListener;

class ShowKeyboardListener implements ConfirmListener {
    final InputBarcodeActivity activity;

    ShowKeyboardListener(InputBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Skipped while the activity is finishing, so no keyboard task is posted to a closing
        // screen.
        if (!activity.isFinishing()) {
            activity.barcodeInput.postDelayed(new ShowKeyboardRunnable(this), 400L);
        }
    }
}
