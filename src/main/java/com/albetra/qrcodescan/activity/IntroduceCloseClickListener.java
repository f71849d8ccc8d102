/*
 * Close button of the image introduce screen: it hands that activity to
 * QRApplication.finishActivity.
 */
package com.albetra.qrcodescan.activity;

import android.view.View;

import com.albetra.qrcodescan.QRApplication;

class IntroduceCloseClickListener implements View.OnClickListener {
    final ImageIntroduceActivity activity;

    IntroduceCloseClickListener(ImageIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        QRApplication.getInstance().finishActivity(activity);
    }
}
