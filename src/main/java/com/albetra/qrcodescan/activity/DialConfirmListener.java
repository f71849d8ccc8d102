/*
 * Confirm action for the phone dialog: it opens the dialer with the content of
 * ResultActionClickListener filled in.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.net.Uri;

import com.albetra.qrcodescan.view.ConfirmListener;

class DialConfirmListener implements ConfirmListener {
    final ResultActionClickListener owner;

    DialConfirmListener(ResultActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // For example, content "12345" becomes "tel:12345". ACTION_DIAL only fills in the dialer;
        // the user still places the call.
        Uri uri = Uri.parse("tel:" + owner.content);
        Intent it = new Intent(Intent.ACTION_DIAL, uri);
        owner.activity.startActivity(it);
    }
}
