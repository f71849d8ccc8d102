package com.albetra.qrcodescan.activity;

import android.view.ViewGroup;

/**
 * Gives the header (nav_header) the measured height of the camera layer (layout_camera).
 */
class HeightUpdateRunnable implements Runnable {
    final LayoutMeasureListener owner;
    private int height;

    HeightUpdateRunnable(LayoutMeasureListener owner, int height) {
        this.owner = owner;
        this.height = height;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = owner.header.getLayoutParams();
        params.height = height;
        owner.header.setLayoutParams(params);
    }
}
