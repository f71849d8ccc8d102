package com.albetra.qrcodescan.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the given dialog and restarts the camera preview with no delay.
 */
class ResumePreviewClickListener implements View.OnClickListener {
    final QRCaptureActivity activity;
    final AlertDialog dialog;

    ResumePreviewClickListener(QRCaptureActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while the activity is finishing, so a closing screen does not restart
        // the camera.
        if (!activity.isFinishing()) {
            dialog.dismiss();
            activity.restartPreviewAfterDelay(0L);
        }
    }
}
