/*
 * Handles connectivity broadcasts by working out state 211 or 213 from the mobile and Wi-Fi
 * NetworkInfo and storing it on the app object. It then updates MainActivity. When connected, it
 * either refreshes the notice and posts message 1 to the activity's handler, or, if no event info
 * is loaded yet, sends the start request. When not connected, it shows the no-network text in red.
 */
package com.albetra.qrcodescan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;

/**
 * Tracks connectivity changes, records the state through setNetworkState and updates the main screen
 * to match.
 */
class NetworkReceiver extends BroadcastReceiver {
	final MainActivity activity;

	NetworkReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMrg = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as no network.
		if (connMrg != null) {
			NetworkInfo mobNetInfo = connMrg
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connMrg
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mobNetInfo == null && wifiNetInfo == null) {
				activity.app
						.setNetworkState(213);
			} else {
				// The state is reset to 213 first so it becomes 211 only when a network reports
				// connected; for example, Wi-Fi connected and mobile disconnected gives 211.
				activity.app
						.setNetworkState(213);
				if (mobNetInfo != null && mobNetInfo.isConnected()) {
					activity.app.setNetworkState(211);
				}

				if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
					activity.app.setNetworkState(211);
				}
			}
		} else {
			activity.app.setNetworkState(213);
		}

		// The state is read back from the app, so the check sees the value just stored above.
		if (activity.app.getNetworkState() == 211) {
			// Event info means start data is already loaded, so only the notice is refreshed.
			// Without one, the start request is sent first.
			if (QRApplication.getInstance().getEventInfo() != null) {
				activity.updateNotice();
				Message.obtain(activity.handler, 1)
						.sendToTarget();
			} else {
				activity.sendStartRequest();
			}
		} else { // 提示网络断开
			// A white shadow plus the notice_red color is the disconnected style; the connected
			// branch relies on updateNotice to restyle the text.
			activity.noticeText.setShadowLayer(1, 0, -1, Color.WHITE);
			activity.noticeText.setTextColor(activity.getResources()
					.getColorStateList(R.color.notice_red));
			activity.noticeText
					.setText(activity.getString(R.string.error_no_network));
		}

	}

}
