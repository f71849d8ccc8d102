/*
 * Timer tick for the banner slideshow.
 */
package com.albetra.qrcodescan.activity;

import android.os.Message;

import java.util.TimerTask;

class SlideshowTimerTask extends TimerTask {
    final MainActivity activity;

    SlideshowTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The task runs on the Timer's thread, so it only posts message 2 to the activity's
        // handler, which changes the image.
        Message.obtain(activity.handler, 2).sendToTarget();
    }
}
