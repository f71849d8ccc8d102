/*
 * Enforces the 200-character limit on QRTextCreateActivity's input and shows how many remain in
 * its charCountView as "n/200". onTextChanged records the text in lastText before afterTextChanged
 * checks it.
 */
package com.albetra.qrcodescan.activity.code;

import android.text.Editable;
import android.text.TextWatcher;

// Caps the input at 200 characters and shows how many are left
class TextCreateWatcher implements TextWatcher {
	final QRTextCreateActivity activity;

	TextCreateWatcher(QRTextCreateActivity qrTextCreateActivity) {
		activity = qrTextCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String str = activity.textInput.getText().toString();
		int length = str.length();
		if(activity.lastText.length() > 200){
			// Text that grows to 230 characters keeps its first 200, and setText reruns this
			// watcher, which then shows 0/200.
			String newString = str.substring(0, 200);
			activity.textInput.setText(newString);
			length = 200;
		}
		length = 200 - length;
		activity.charCountView.setText(length+"/200");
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
