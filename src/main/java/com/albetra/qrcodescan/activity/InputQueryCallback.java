/*
 * Handles the reply to a barcode typed or picked in InputBarcodeActivity. onStart shows
 * progressDialog and attaches InputDismissListener; handleResult and onError close it. On success
 * or on an unknown code, handleResult opens a result screen and then closes the input screen
 * through finishActivity. Codes 4 and 99 keep the input screen open.
 */
package com.albetra.qrcodescan.activity;

import android.content.Intent;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ProductInfo;
import com.albetra.qrcodescan.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class InputQueryCallback extends RequestCallback {
    final InputBarcodeActivity activity;

    InputQueryCallback(InputBarcodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        handleResult((JSONObject) result);
    }

    @Override
    public void onStart() {
        super.onStart();
        activity.progressDialog.show();
        activity.progressDialog.setOnDismissListener(new InputDismissListener(this));
    }

    public void handleResult(JSONObject obj) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        // -1 stays when resCode cannot be read.
        int responseCode = -1;
        String errMsg = "";
        try {
            responseCode = obj.getInt("resCode");
            if (responseCode == 4)
                errMsg = obj.getString("errmsg");
        } catch (JSONException e) {
            // After this message, responseCode is still -1, so the flow also reaches the last
            // branch and opens the no-price screen.
            activity.showMessage(activity.getString(R.string.error_query_content));
        }

        if (responseCode == 0) {
            // The parsed product is kept on the activity. finishActivity runs whether or not
            // isFailed is true.
            activity.productInfo = new ProductInfo(obj);
            if (activity.productInfo.isFailed()) {
                activity.showMessage(activity.getString(R.string.error_query_content));
            } else {
                // The price screen gets the raw reply as "data", the typed barcode, and "from" set
                // to 1, the same extras the capture flow sends.
                Intent intent = new Intent(activity, ResultGoodPriceActivity.class);
                intent.putExtra("data", obj.toString());
                intent.putExtra("barcode", activity.barcodeText);
                intent.putExtra("from", 1);
                activity.startActivity(intent);
            }

            activity.finishActivity();
        } else if (responseCode == 4) {
            activity.showMessage(errMsg);
        } else if (responseCode == 99) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.more_relogin));
            // Code 99 gives a non-cancellable prompt whose yes button exits the app through
            // InputReloginListener.
            dialog.setPositiveButton(activity.getString(R.string.yes), new InputReloginListener(this));
            dialog.show();
        } else {
            // Any other code, including the -1 fallback, opens the no-price screen with the
            // barcode and then closes the input screen.
            Intent intent = new Intent(activity, ResultNoGoodsPriceActivity.class);
            intent.putExtra("barcode", activity.barcodeText);
            activity.startActivity(intent);

            activity.finishActivity();
        }
    }

    @Override
    public void onError(RequestError error) {
        super.onError(error);

        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }
}
