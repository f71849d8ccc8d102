package com.albetra.qrcodescan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.albetra.qrcodescan.R;

/**
 * The share list of the result screen: item 0 (share_sms) puts the scanned text in an SMS, item 1
 * (share_email) in an e-mail. The dialog's button constants are negative and do nothing.
 */
class ShareDialogListener implements DialogInterface.OnClickListener {
    final ResultQRCodeActivity activity;

    ShareDialogListener(ResultQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", activity.scanText);
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.error_sms), Toast.LENGTH_SHORT).show();
            }
        } else if (which == 1) {
            Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_TEXT, activity.scanText);
            activity.startActivity(email);
        }
    }
}
