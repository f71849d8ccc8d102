package com.albetra.qrcodescan.view;

/**
 * Callback of a dialog button that confirms, called after the dialog is dismissed.
 */
public interface ConfirmListener {

    public void onConfirm();
}
