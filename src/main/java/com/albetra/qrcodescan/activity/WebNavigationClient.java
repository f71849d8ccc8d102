package com.albetra.qrcodescan.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetra.qrcodescan.R;

/**
 * Keeps QRWebviewActivity's toolbar in step with the page.
 */
class WebNavigationClient extends WebViewClient {
    final QRWebviewActivity activity;

    WebNavigationClient(QRWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // URL loading is left to the default WebViewClient behaviour.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The buttons are null-checked here. After an error, stop is shown and reload is hidden.
        if (activity.reloadButton != null)
            activity.reloadButton.setVisibility(View.GONE);

        if (activity.stopButton != null)
            activity.stopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // When a page finishes, reload is shown and stop is hidden, the reverse of the error case.
        activity.reloadButton.setVisibility(View.VISIBLE);
        activity.stopButton.setVisibility(View.GONE);
        // The back and forward backgrounds follow the WebView's history, using the active
        // drawables only when a move in that direction is possible.
        if (activity.webView.canGoBack()) {
            activity.backButton.setBackgroundResource(R.drawable.bg_btn_web_back);
        } else {
            activity.backButton.setBackgroundResource(R.drawable.bt_back_default);
        }
        if (activity.webView.canGoForward()) {
            activity.forwardButton.setBackgroundResource(R.drawable.bg_btn_web_forward);
        } else {
            activity.forwardButton.setBackgroundResource(R.drawable.bt_forward_default);
        }
    }
}
