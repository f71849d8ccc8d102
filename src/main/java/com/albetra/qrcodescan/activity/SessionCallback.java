package com.albetra.qrcodescan.activity;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.albetra.qrcodescan.QRApplication;

/**
 * Callback for a download whose target is filePath.
 */
class SessionCallback extends RequestCallback {
    final MainActivity activity;
    final String filePath;

    SessionCallback(MainActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    /**
     * Success loads frames from the downloaded file; an error falls back to the loading bitmaps.
     */
    @Override
    public void onResponse(Object result) {
        onSuccess((Void) result);
    }

    public void onSuccess(Void result) {
        // The file at filePath is given to QRApplication.loadFrames; the Void result carries no
        // data.
        QRApplication.getInstance().loadFrames(filePath);
    }

    @Override
    public void onError(RequestError error) {
        QRApplication.getInstance().loadLoadingBitmaps();
    }
}
