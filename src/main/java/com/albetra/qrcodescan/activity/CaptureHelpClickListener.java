/*
 * Opens the help page in QRWebviewActivity and, while the capture screen is still alive, resets
 * and restarts it with flashKept set.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.view.View;

class CaptureHelpClickListener implements View.OnClickListener {
    final QRCaptureActivity activity;

    CaptureHelpClickListener(QRCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("url", "http://page.example/help/Camera_help.html");
        intent.setClass(activity, QRWebviewActivity.class);
        activity.startActivity(intent);

        // Skipped when the activity is already finishing, so a closing screen is not reset.
        if (!activity.isFinishing()) {
            activity.resetAndRestart();
            activity.flashKept = true;
        }
    }
}
