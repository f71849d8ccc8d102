/*
 * Leaves the splash screen.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;

import com.albetra.qrcodescan.QRApplication;

class SplashNavigateRunnable implements Runnable {
    final SplashActivity activity;

    SplashNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        // MainActivity is started first; the splash is then closed through
        // QRApplication.finishActivity.
        activity.startActivity(intent);

        QRApplication.getInstance().finishActivity(activity);
    }
}
