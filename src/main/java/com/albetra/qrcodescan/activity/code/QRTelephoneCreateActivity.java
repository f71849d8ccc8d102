/*
 * Collects a phone number and checks its form with isPhoneNumber. When it passes, the activity
 * opens QRCreateResultActivity with an encode intent whose data is the number wrapped as
 * "TEL:<number>;". Empty input and input that fails the pattern each show their own toast and keep
 * the user on this screen. The back button finishes the activity through the application object it
 * registers with in onCreate.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRTelephoneCreateActivity extends UMengActivity implements
		OnClickListener {
	private EditText phoneInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_telephone_create);
		QRApplication.getInstance().addActivity(this);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.create_main);
		// Sizes the root layout to the screen width and height held by the application object.
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), 
				QRApplication.getInstance().getScreenHeight()));
		
		Button goButton = (Button)findViewById(R.id.btn_qrmainback);
		Button sureButton = (Button)findViewById(R.id.btn_create_sure);
		goButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		TextView hintTextView = (TextView)findViewById(R.id.txt_create_hint);
		SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.qr_telephone_create_hint));
		// Colours only the fifth character of the hint (index 4) red.
		style.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)),4,5,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		hintTextView.setText(style);
		
		phoneInput = (EditText)findViewById(R.id.et_create_input);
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
			String input = phoneInput.getText().toString();
			if (TextUtils.isEmpty(input)) {
				Toast.makeText(QRTelephoneCreateActivity.this, getString(R.string.qr_telephone_create_toast_null), Toast.LENGTH_SHORT).show();
			} else if (isPhoneNumber(input)) {
				Intent intent = new Intent(QRTelephoneCreateActivity.this, QRCreateResultActivity.class);
				intent.setAction("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				// For the input 01012345678 the payload is TEL:01012345678;.
				intent.putExtra("ENCODE_DATA", "TEL:" + input + ";");
				// from marks the source screen: the text, URL and telephone screens send 11, 12
				// and 13.
				intent.putExtra("from", 13);
				QRTelephoneCreateActivity.this.startActivity(intent);
			} else {
				Toast.makeText(QRTelephoneCreateActivity.this, getString(R.string.qr_telephone_create_toast_error), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
	
	// Accepts an 11-digit number or a number with optional area code and extension
	public boolean isPhoneNumber(String number){
		// matches() needs the whole input to fit one branch. The branches are 11 digits; 3 to 8
		// digits; 11 or 12 digits, a dash and 1 to 4 digits; a 3- or 4-digit prefix, a dash and 7
		// or 8 digits, with an optional dash and 1 to 4 more; or 7 or 8 digits, a dash and 1 to 4
		// digits. So 010-12345678 and 12345678-12 pass, while 12 and "010 12345678" fail.
		Pattern pattern = Pattern.compile("(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
	}
	
	private void goBack(){
		QRApplication.getInstance().finishActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
