package com.albetra.qrcodescan.activity;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.albetra.qrcodescan.QRApplication;

class SessionCallback extends RequestCallback {
    final MainActivity activity;
    final String token;

    SessionCallback(MainActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    /**
     * Success loads frames for this token; an error falls back to the loading bitmaps.
     */
    @Override
    public void onResponse(Object result) {
        onSuccess((Void) result);
    }

    public void onSuccess(Void result) {
        QRApplication.getInstance().loadFrames(token);
    }

    @Override
    public void onError(RequestError error) {
        QRApplication.getInstance().loadLoadingBitmaps();
    }
}
