/*
 * Turns the server's reply to a barcode lookup from QRCaptureActivity into the next screen.
 * onStart shows the activity's loadingDialog, and both handleResult and onError close it.
 * onResponse casts the raw result to a JSONObject and passes it to handleResult, which branches on
 * resCode.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class BarcodeQueryCallback extends RequestCallback {
    final QRCaptureActivity activity;

    BarcodeQueryCallback(QRCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        handleResult((JSONObject) result);
    }

    @Override
    public void onStart() {
        super.onStart();

        activity.loadingDialog.show();
    }

    public void handleResult(JSONObject obj) {
        // Any Exception thrown while dismissing the dialog or starting a screen is caught and
        // dropped, so the callback returns quietly.
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();

            // -1 is kept when resCode is missing or not an int; no branch matches it, so such a
            // reply ends on the no-price screen.
            int responseCode = -1;
            try {
                responseCode = obj.getInt("resCode");
                if (responseCode == 4)
                    obj.getString("errmsg");
            } catch (JSONException e) {
            }

            if (responseCode == 0) {
                // Code 0 sends the full reply as a JSON string under "data", the scanned barcode,
                // and "from" set to 1.
                Intent intent = new Intent(activity, ResultGoodPriceActivity.class);
                intent.putExtra("data", obj.toString());
                intent.putExtra("barcode", activity.scanResult);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
            } else if (responseCode == 4) {
                activity.showErrorDialog();
            } else if (responseCode == 99) {
                // Code 99 shows a dialog that cannot be cancelled; its yes button exits the app
                // through ConfirmRelaunchListener.
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setCancelable(false);
                dialog.setMessage(activity.getString(R.string.more_relogin));
                dialog.setPositiveButton(activity.getString(R.string.yes), new ConfirmRelaunchListener(this));
                dialog.show();
            } else {
                Intent intent = new Intent(activity, ResultNoGoodsPriceActivity.class);
                intent.putExtra("barcode", activity.scanResult);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(RequestError error) {
        super.onError(error);

        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                activity.loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
