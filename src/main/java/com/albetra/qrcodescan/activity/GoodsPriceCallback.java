/*
 * Handles the reply to the price query made by ResultGoodPriceActivity. onStart shows
 * progressDialog and attaches GoodsPriceDismissListener, so each close is tracked. handleResult
 * and onError both reset and close the dialog. handleResult then either stores the parsed product
 * or shows a message chosen by resCode.
 */
package com.albetra.qrcodescan.activity;

import com.android.Mobi.fmutils.RequestCallback;
import com.android.Mobi.fmutils.RequestError;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.ProductInfo;
import com.albetra.qrcodescan.view.MessageDialog;

import org.json.JSONObject;

class GoodsPriceCallback extends RequestCallback {
    final ResultGoodPriceActivity activity;

    GoodsPriceCallback(ResultGoodPriceActivity activity) {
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
        activity.progressDialog.setOnDismissListener(new GoodsPriceDismissListener(this));
    }

    public void handleResult(JSONObject obj) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.reset();
            activity.progressDialog.dismiss();
        }

        String errMsg = "";
        // optInt yields 0 when resCode is missing or not a number, so such a reply takes the
        // success branch.
        int retcode = obj.optInt("resCode");
        // errmsg is read for any non-zero code but is shown only for code 4; optString gives ""
        // when the key is absent.
        if (retcode != 0)
            errMsg = obj.optString("errmsg");

        if (retcode == 0) {
            // result and resultJson are both set before isFailed is checked, so the activity keeps
            // the reply even when it shows the error.
            activity.result = new ProductInfo(obj);
            activity.resultJson = obj.toString();

            if (activity.result.isFailed())
                activity.showMessageDialog(activity.getString(R.string.error_query_content));
            else
                activity.showResultViews();
        } else if (retcode == 99) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.more_relogin));
            // Code 99 gives a non-cancellable prompt whose yes button exits the app through
            // GoodsPriceRetryListener.
            dialog.setPositiveButton(activity.getString(R.string.yes), new GoodsPriceRetryListener(this));
            dialog.show();
        } else if (retcode == 4) {
            activity.showMessageDialog(errMsg);
        } else if (retcode == 3) {
            activity.showMessageDialog(activity.getString(R.string.check_barcode));
        } else {
            activity.showMessageDialog(activity.getString(R.string.error_query_content));
        }
    }

    @Override
    public void onError(RequestError error) {
        super.onError(error);

        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.reset();
            activity.progressDialog.dismiss();
        }
    }
}
