/*
 * Limits the email body to 200 characters and shows how many remain in the activity's titleView as
 * "n/200". onTextChanged saves the text in lastText before afterTextChanged checks its length.
 */
package com.albetra.qrcodescan.activity.code;

import android.text.Editable;
import android.text.TextWatcher;

// Drops the last character while the input is longer than 200 and shows how many are left
class EmailTextWatcher implements TextWatcher {
	final QREmailCreateActivity activity;

	EmailTextWatcher(QREmailCreateActivity qrEmailCreateActivity) {
		activity = qrEmailCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String str = activity.bodyEdit.getText().toString();
		int length = str.length();
		if(activity.lastText.length() > 200){
			// setText reruns this watcher, so text at 203 characters loses one character per
			// nested call until it reaches 200, and the count ends at 0/200.
			String newString = str.substring(0, str.length() - 1);
			activity.bodyEdit.setText(newString);
			length = 200;
		}
		length = 200 - length;
		activity.titleView.setText(length+"/200");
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
