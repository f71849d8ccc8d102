package com.albetra.qrcodescan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.qrcodescan.R;

/**
 * Sends a lookup for a history row that is tapped.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final InputBarcodeActivity activity;

    HistoryItemClickListener(InputBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // barcodeText is set before the check, so it keeps even a skipped value.
        activity.barcodeText = activity.savedRecords.get(position);
        // An empty entry or the text_history_null_tip placeholder row sends no request.
        if (TextUtils.isEmpty(activity.barcodeText) || activity.barcodeText.equals(activity.getString(R.string.text_history_null_tip)))
            return;

        activity.sendBarcodeRequest();
    }
}
