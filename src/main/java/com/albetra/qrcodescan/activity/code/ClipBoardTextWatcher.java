/*
 * Keeps the clipboard screen's input within 200 characters and shows how many remain in the
 * activity's countView as "n/200". onTextChanged saves the current text in the activity's
 * lastText, and afterTextChanged, which Android calls next, checks its length.
 */
package com.albetra.qrcodescan.activity.code;

import android.text.Editable;
import android.text.TextWatcher;

// Caps the input at 200 characters and shows how many are left
class ClipBoardTextWatcher implements TextWatcher {
	final QRClipBoardCreateActivity activity;
	ClipBoardTextWatcher(QRClipBoardCreateActivity qrClipBoardCreateActivity) {
		activity = qrClipBoardCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String str = activity.textInput.getText().toString();
		int length = str.length();
		if(activity.lastText.length() > 200){
			// The start of the text is kept: text that grows to 230 characters keeps its first
			// 200, and setText reruns this watcher, which then shows 0/200.
			String newString = str.substring(0, 200);
			activity.textInput.setText(newString);
			length = 200;
		}
		length = 200 - length;
		activity.countView.setText(length+"/200");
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
