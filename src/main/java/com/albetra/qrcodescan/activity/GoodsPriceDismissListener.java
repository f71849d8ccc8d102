package com.albetra.qrcodescan.activity;

import android.content.DialogInterface;

/**
 * Records the "Compare_post" event through the price activity's requestQueue whenever the progress
 * dialog closes.
 */
class GoodsPriceDismissListener implements DialogInterface.OnDismissListener {
    final GoodsPriceCallback owner;

    GoodsPriceDismissListener(GoodsPriceCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.requestQueue.track("Compare_post");
    }
}
