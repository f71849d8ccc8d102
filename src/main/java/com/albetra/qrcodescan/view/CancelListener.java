package com.albetra.qrcodescan.view;

/**
 * Callback of a dialog button that cancels, called after the dialog is dismissed.
 */
public interface CancelListener {

    public void onCancel();
}
