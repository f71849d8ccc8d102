/*
 * Holds the SMS body to 140 characters and shows how many remain in the activity's titleView as
 * "n/140". onTextChanged saves the text in lastText, which afterTextChanged then checks.
 */
package com.albetra.qrcodescan.activity.code;

import android.text.Editable;
import android.text.TextWatcher;

// Caps the message at 140 characters and shows how many are left
class SmsTextWatcher implements TextWatcher {
	final QRSmsCreateActivity activity;

	SmsTextWatcher(QRSmsCreateActivity qrSmsCreateActivity) {
		activity = qrSmsCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String str = activity.bodyEdit.getText().toString();
		int length = str.length();
		if(activity.lastText.length() > 140){
			// Text that grows to 150 characters keeps its first 140, and setText reruns this
			// watcher, which then shows 0/140.
			String newString = str.substring(0, 140);
			activity.bodyEdit.setText(newString);
			length = 140;
		}
		length = 140 - length;
		activity.titleView.setText(length+"/140");
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		activity.lastText = arg0;
	}
}
