/*
 * Handles a JSON reply for MainActivity, choosing a branch by its resCode. Code 0 builds an
 * EventInfo, stores it on QRApplication, refreshes the notice, starts the GIF download and posts
 * message 1. Code 99 shows a dialog that cannot be cancelled and whose button exits the app. Code
 * 4 shows the server's errmsg. Errors go to the base RequestCallback.
 */
package com.albetra.qrcodescan.activity;

import android.os.Message;

import com.android.Mobi.fmutils.RequestError;
import com.android.Mobi.fmutils.RequestCallback;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.model.EventInfo;
import com.albetra.qrcodescan.view.MessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

class StartRequestCallback extends RequestCallback {
	final MainActivity activity;

	StartRequestCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object o) {
		// The cast assumes the request always delivers a JSONObject.
		handleResponse((JSONObject) o);
	}

	/**
	 * 这是处理活动初始化信息的响应
	 */
	public void handleResponse(JSONObject response) {
		// If parsing fails, resCode stays -1, so after the init error is shown the switch matches
		// no case and does nothing more.
		int resCode = -1;
		String errmsg = "";
		try {
			resCode = response.getInt("resCode");
			// errmsg is read only for code 4, so other replies need no such field.
			if (resCode == 4) {
				errmsg = response.getString("errmsg");
			}
		} catch (JSONException e) {
			activity.showMessageAndExit(activity.getString(R.string.error_init));
		}
		switch (resCode) {
		case 0:
			EventInfo eventInfo = new EventInfo(response);
			// A resCode of 0 can still hold data that EventInfo flags as failed; in that case
			// nothing is stored and the user sees the init error.
			if (eventInfo.isFailed()) {
				activity.showMessageAndExit(activity.getString(R.string.error_init));
			} else {
				QRApplication.getInstance().setEventInfo(eventInfo);
				activity.updateNotice(); // 显示公告消息
				activity.downloadGif();
				Message.obtain(activity.handler,
						1).sendToTarget();
			}
			break;
		case 99:
			MessageDialog sessionDialog = new MessageDialog(activity);
			// With cancel turned off, the only way out of this dialog is its close button, which
			// exits the app.
			sessionDialog.setCancelable(false);
			sessionDialog.setMessage(activity.getString(R.string.dialog_session_error_msg));
			sessionDialog.setButton(activity.getString(R.string.dialog_close), new SessionDialogListener(this));
			sessionDialog.show();
			break;
		case 4:
			activity.showMessage(errmsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(RequestError error) {
		super.onError(error);
	}	
}
