/*
 * Runs MainActivity's banner slideshow on the handler's thread.
 */
package com.albetra.qrcodescan.activity;

import android.os.Handler;
import android.os.Message;

import com.albetra.qrcodescan.QRApplication;

class SlideshowHandler extends Handler {
    final MainActivity activity;

    SlideshowHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message 1 restarts the activity's timer.
                activity.restartTimer();
                break;
            case 2:
                // Message 2 fetches the frames again each time, so newly loaded frames are used on
                // the next tick.
                activity.frames = QRApplication.getInstance().getFrames();
                if (activity.frames != null && activity.frames.length > 0) {
                    // The counter wraps before indexing. With 3 frames, a counter of 3 resets to
                    // 0, frame 0 is shown, and the counter becomes 1.
                    if (activity.counter > activity.frames.length - 1)
                        activity.counter = 0;

                    // A null slot is skipped, but the counter still moves on.
                    if (activity.frames[activity.counter] != null) {
                        activity.bannerImage.setImageBitmap(activity.frames[activity.counter]);
                    }
                    activity.counter++;
                }
                break;
        }
    }
}
