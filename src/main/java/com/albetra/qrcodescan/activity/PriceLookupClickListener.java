package com.albetra.qrcodescan.activity;

import android.view.View;
import android.widget.Toast;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

class PriceLookupClickListener implements View.OnClickListener {
    final ResultGoodPriceActivity activity;
    private String barcode;

    public PriceLookupClickListener(ResultGoodPriceActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    /**
     * A cache size of exactly 213 shows the disk-full tip instead of opening the lookup; any other
     * value opens it.
     */
    @Override
    public void onClick(View v) {
        int cacheSize = QRApplication.getInstance().getCacheSize();
        if (cacheSize == 213)
            Toast.makeText(activity, activity.getString(R.string.tips_disk_full), Toast.LENGTH_SHORT).show();
        else
            activity.openUrl(barcode);
    }
}
