package com.albetra.qrcodescan.activity;

import com.albetra.qrcodescan.view.ConfirmListener;

/**
 * Confirm action that calls exitActivity on the price result screen.
 */
class ResultRefreshListener implements ConfirmListener {
    final ResultGoodPriceActivity activity;

    ResultRefreshListener(ResultGoodPriceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.exitActivity();
    }
}
