package com.albetra.qrcodescan.activity;

import android.content.DialogInterface;

/**
 * Records the "Cap_post" event through the capture activity's requestManager each time the dialog
 * it is attached to closes.
 */
class CaptureDismissListener implements DialogInterface.OnDismissListener {
    final QRCaptureActivity activity;

    CaptureDismissListener(QRCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        activity.requestManager.track("Cap_post");
    }
}
