/*
 * Lets the user type up to 200 characters of free text. On confirm, the activity opens
 * QRCreateResultActivity with an encode intent that carries the text unchanged, or shows a toast
 * if the input is empty. TextCreateWatcher, attached in onCreate, uses lastText, charCountView and
 * textInput from this activity to enforce the limit and show the count.
 */
package com.albetra.qrcodescan.activity.code;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.activity.UMengActivity;

public class QRTextCreateActivity extends UMengActivity implements
		OnClickListener {
	/**
	 * TextCreateWatcher.onTextChanged sets this and its afterTextChanged reads it. It is null
	 * until the first edit.
	 */
	CharSequence lastText;
	/**
	 * Shows the remaining character count, for example 150/200 after 50 characters.
	 */
	TextView charCountView;
	EditText textInput;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_text_create);
		QRApplication.getInstance().addActivity(this);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.create_main);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), 
				QRApplication.getInstance().getScreenHeight()));
		Button goButton = (Button)findViewById(R.id.btn_qrmainback);
		Button sureButton = (Button)findViewById(R.id.btn_create_sure);
		goButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		
		TextView hintTextView = (TextView)findViewById(R.id.txt_create_hint);
		SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.qr_text_create_hint));
		// Colours the third character of the hint (index 2) red.
		style.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)),2,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		hintTextView.setText(style);
		
		charCountView = (TextView)findViewById(R.id.tv_qrtext_create_maxlength);
		
		textInput = (EditText)findViewById(R.id.et_create_input);
		textInput.setFocusable(true);
		// The watcher reads textInput and charCountView on each change, so it is registered only
		// after both are assigned.
		textInput.addTextChangedListener(new TextCreateWatcher(this));
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		case R.id.btn_qrmainback:
			goBack();
			break;
		case R.id.btn_create_sure: {
			String input = textInput.getText().toString();
			// Only emptiness is checked here; the watcher enforces the length limit.
			if (TextUtils.isEmpty(input)) {
				Toast.makeText(QRTextCreateActivity.this, getString(R.string.qr_text_create_toast_null), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(QRTextCreateActivity.this, QRCreateResultActivity.class);
				intent.setAction("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				intent.putExtra("ENCODE_DATA", input);
				// Tag 11 marks the text screen; the URL and telephone screens send 12 and 13.
				intent.putExtra("from", 11);
				QRTextCreateActivity.this.startActivity(intent);
			}
			break;
		}
		}
	}
	
	private void goBack(){
		QRApplication.getInstance().finishActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
