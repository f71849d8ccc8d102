package com.albetra.qrcodescan.activity;

import android.webkit.DownloadListener;

import com.albetra.qrcodescan.view.DownloadDialog;

/**
 * Answers every WebView download request with a DownloadDialog for that URL and MIME type; user
 * agent, disposition and length are not used.
 */
class WebDownloadListener implements DownloadListener {
    final QRWebviewActivity activity;

    WebDownloadListener(QRWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        DownloadDialog.createDialog(activity, url, mimetype, null).show();
    }
}
