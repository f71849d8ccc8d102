/*
 * Takes a web address and checks it loosely with isUrl. When it passes, the activity opens
 * QRCreateResultActivity with an encode intent whose data is "URL:<address>;". Empty input and
 * input that fails the pattern show separate toasts and keep the user on this screen.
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

public class QRUrlCreateActivity extends UMengActivity implements
		OnClickListener {
	private EditText urlInput;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qr_url_create);
		QRApplication.getInstance().addActivity(this);
		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.create_main);
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication.getInstance().getScreenWidth(), 
				QRApplication.getInstance().getScreenHeight()));
		Button goButton = (Button)findViewById(R.id.btn_qrmainback);
		Button sureButton = (Button)findViewById(R.id.btn_create_sure);
		goButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		
		TextView hintTextView = (TextView)findViewById(R.id.txt_create_hint);
		SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.qr_url_create_hint));
		// Colours the third character of the hint (index 2) red.
		style.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)),2,3,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		hintTextView.setText(style);
		urlInput = (EditText)findViewById(R.id.et_create_input);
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
			String input = urlInput.getText().toString();
			if (TextUtils.isEmpty(input)) {
				Toast.makeText(QRUrlCreateActivity.this, getString(R.string.qr_url_create_toast_null), Toast.LENGTH_SHORT).show();
			} else if (isUrl(input)) {
				Intent intent = new Intent(QRUrlCreateActivity.this, QRCreateResultActivity.class);
				intent.setAction("com.google.zxing.client.android.ENCODE");
				intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				// For example.com the payload is URL:example.com; and from is 12.
				intent.putExtra("ENCODE_DATA", "URL:" + input + ";");
				intent.putExtra("from", 12);
				QRUrlCreateActivity.this.startActivity(intent);
			} else {
				Toast.makeText(QRUrlCreateActivity.this, getString(R.string.qr_url_create_toast_error), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
	
	// Loose URL check: optional scheme and credentials, then a dotted host and an optional path
	public boolean isUrl(String url){
		Pattern pattern = Pattern.compile("((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)");
        Matcher matcher = pattern.matcher(url);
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
