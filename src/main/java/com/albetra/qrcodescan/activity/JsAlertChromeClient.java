package com.albetra.qrcodescan.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.view.MessageDialog;

/**
 * Shows a page's JavaScript alert in the app's own MessageDialog.
 */
class JsAlertChromeClient extends WebChromeClient {
    final QRWebviewActivity activity;

    JsAlertChromeClient(QRWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true in both cases tells WebView the alert is handled. The page waits until
        // the dialog's button confirms the JsResult, and the non-cancellable dialog means back
        // cannot skip that.
        if (!activity.isFinishing()) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage(message);
            dialog.setPositiveButton(activity.getString(R.string.okay), new JsAlertConfirmListener(this, result));
            dialog.show();
        }
        return true;
    }
}
