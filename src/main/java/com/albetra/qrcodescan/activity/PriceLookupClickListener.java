package com.albetra.qrcodescan.activity;

import android.view.View;
import android.widget.Toast;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

class PriceLookupClickListener implements View.OnClickListener {
    final ResultGoodPriceActivity activity;
    private String url;

    public PriceLookupClickListener(ResultGoodPriceActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * The offline state 213 shows the no-network tip instead of opening the lookup; any other
     * value opens it.
     */
    @Override
    public void onClick(View v) {
        if (QRApplication.getInstance().getNetworkState() == 213)
            Toast.makeText(activity, activity.getString(R.string.tips_disk_full), Toast.LENGTH_SHORT).show();
        else
            activity.openUrl(url);
    }
}
