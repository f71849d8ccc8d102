package com.albetra.qrcodescan.activity;

import android.content.DialogInterface;

/**
 * Records the "Input_tag" event through the input activity's requestQueue whenever the progress
 * dialog closes.
 */
class InputDismissListener implements DialogInterface.OnDismissListener {
    final InputQueryCallback owner;

    InputDismissListener(InputQueryCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        owner.activity.requestQueue.track("Input_tag");
    }
}
