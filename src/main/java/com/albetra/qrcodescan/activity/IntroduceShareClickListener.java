package com.albetra.qrcodescan.activity;

import android.view.View;

import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.util.ActionTracker;

class IntroduceShareClickListener implements View.OnClickListener {
    final ImageIntroduceActivity activity;
    final String source;

    IntroduceShareClickListener(ImageIntroduceActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    /**
     * Only logs the tap; the event id is the source with a suffix, e.g. "abc" becomes
     * "abc_ImageIntroduceActivity".
     */
    @Override
    public void onClick(View v) {
        ActionTracker.track(activity, activity.getString(R.string.image_introduce_about_btn), source + "_ImageIntroduceActivity");
    }
}
