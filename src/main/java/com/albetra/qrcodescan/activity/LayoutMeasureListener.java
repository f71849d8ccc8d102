package com.albetra.qrcodescan.activity;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Measures the result layout once it has been laid out and passes its height to
 * HeightUpdateRunnable on the UI thread.
 */
class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ResultGoodPriceActivity activity;
    final RelativeLayout layout;
    final LinearLayout header;

    LayoutMeasureListener(ResultGoodPriceActivity activity, RelativeLayout layout, LinearLayout header) {
        this.activity = activity;
        this.layout = layout;
        this.header = header;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, so it runs once instead of on every later layout
        // pass.
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        final int height = layout.getHeight();
        activity.runOnUiThread(new HeightUpdateRunnable(this, height));
    }
}
