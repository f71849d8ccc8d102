package com.albetra.qrcodescan.activity;

import android.view.View;
import android.webkit.WebView;

/**
 * Adds a load progress display to the alert handling it inherits.
 */
class ProgressChromeClient extends JsAlertChromeClient {
    final QRWebviewActivity activity;

    ProgressChromeClient(QRWebviewActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Each update shows the bar and the title, then writes the value; for example, 42 sets the
        // bar to 42 and the title to "42%".
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.titleView.setVisibility(View.VISIBLE);

        activity.progressBar.setProgress(newProgress);
        activity.progressBar.postInvalidate();
        activity.titleView.setText(newProgress + "%");
        activity.titleView.postInvalidate();
        // At 100 both are hidden again until the next load reports progress.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
            activity.titleView.setVisibility(View.GONE);
        }
    }
}
