package com.albetra.qrcodescan.activity;

import android.view.View;

import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.util.ActionTracker;

class IntroduceShareClickListener implements View.OnClickListener {
    final ImageIntroduceActivity activity;
    final String text;

    IntroduceShareClickListener(ImageIntroduceActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    /**
     * Only logs the tap; the label gets the suffix, e.g. "abc" becomes
     * "abc_ImageIntroduceActivity".
     */
    @Override
    public void onClick(View v) {
        ActionTracker.track(activity, activity.getString(R.string.image_introduce_about_btn), text + "_ImageIntroduceActivity");
    }
}
