/*
 * Lets the user fill in contact fields and turns them into a QR code. On finish it requires a
 * name, escapes the free-text fields with QRCreateResultActivity.escapeField, and checks the
 * phone, email and URL fields against regular expressions. Each non-empty field is appended to a
 * MECARD string, and the first invalid field shows a toast and stops the build. The finished
 * string goes to QRCreateResultActivity as ENCODE_DATA with from set to 10, while back finishes
 * the screen through QRApplication.
 */
package com.albetra.qrcodescan.activity.code;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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

/**
 * 联系人二维码生成页面
 */
public class QRCardCreateActivity extends UMengActivity implements
		View.OnClickListener {

	private EditText nameField, orgField, titleField, phoneField,
			workPhoneField;// 姓名，机构，头衔，号码，办公号码
	private EditText mobilePhoneField, addressField, emailField, urlField;// 手机号码，住址，电子邮件，网址
	private int screenWidth;

	public QRCardCreateActivity() {
		super();
		// Read in the constructor, before onCreate, so QRApplication.getInstance must already
		// return the application object at that point.
		screenWidth = QRApplication.getInstance().getScreenWidth();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_qr_contact);
		QRApplication.getInstance().addActivity(this);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_screen);
		// Sizes the root layout to the full screen size that QRApplication reports.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,
				(QRApplication.getInstance().getScreenHeight())));

		Button backBtn = (Button) findViewById(R.id.btn_back);
		Button finishBtn = (Button) findViewById(R.id.btn_finish);
		backBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		/** 使title文字有变化 */
		TextView titleText = (TextView) findViewById(R.id.text_title);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				getString(R.string.menu_contact));
		// Colours only the third character (index 2 up to 3) red, so the menu_contact string needs
		// at least three characters or setSpan throws.
		builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 2, 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		titleText.setText(builder);

		nameField = (EditText) findViewById(R.id.edit_name);
		orgField = (EditText) findViewById(R.id.edit_org);
		titleField = (EditText) findViewById(R.id.edit_title);
		phoneField = (EditText) findViewById(R.id.edit_phone);
		workPhoneField = (EditText) findViewById(R.id.edit_workphone);
		mobilePhoneField = (EditText) findViewById(R.id.edit_mobilephone);
		addressField = (EditText) findViewById(R.id.edit_address);
		emailField = (EditText) findViewById(R.id.edit_email);
		urlField = (EditText) findViewById(R.id.edit_url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			/** 退回 */
			closeScreen();
			break;

		case R.id.btn_finish:
			/** 名称 */
			String name = nameField.getText().toString();
			// Only the name is required; every other field may be left empty and is then left out
			// of the MECARD.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, getString(R.string.error_name_requiered),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Builds a MECARD string field by field: name "Ann", org "Acme" and mobile
			// "13800000000" give "MECARD:N:Ann;ORG:Acme;TEL:13800000000;". In the free-text
			// fields a backslash, ':' or ';' is escaped with a backslash, as MECARD readers expect.
			String msg = "MECARD:N:" + QRCreateResultActivity.escapeField(name) + ';';

			String org = QRCreateResultActivity.escapeField(orgField.getText().toString());
			String title = QRCreateResultActivity.escapeField(titleField.getText().toString());
			// The phone, email and URL values are not escaped; instead they must pass the pattern
			// checks below.
			String phone = phoneField.getText().toString();
			String workPhone = workPhoneField.getText().toString();
			String mobilePhone = mobilePhoneField.getText().toString();
			String address = QRCreateResultActivity.escapeField(addressField.getText().toString());
			String email = emailField.getText().toString();
			String url = urlField.getText().toString();

			if (!TextUtils.isEmpty(org)) {
				msg += "ORG:" + org + ';';
			}

			if (!TextUtils.isEmpty(title)) {
				msg += "TIL:" + title + ';';
			}

			// All three phone fields use the same TEL key, added in the order phone, work, mobile.
			// An invalid one stops the build even if the earlier fields were fine.
			if (!TextUtils.isEmpty(phone)) {
				if (isPhoneNumber(phone)) {
					msg += "TEL:" + phone + ';';
				} else {
					Toast.makeText(this, getString(R.string.error_tel),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!TextUtils.isEmpty(workPhone)) {
				if (isPhoneNumber(workPhone)) {
					msg += "TEL:" + workPhone + ';';
				} else {
					Toast.makeText(this, getString(R.string.error_workphone),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!TextUtils.isEmpty(mobilePhone)) {
				if (isPhoneNumber(mobilePhone)) {
					msg += "TEL:" + mobilePhone + ';';
				} else {
					Toast.makeText(this, getString(R.string.error_mobilephone),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!TextUtils.isEmpty(address)) {
				msg += "ADR:" + address + ';';
			}

			if (!TextUtils.isEmpty(email)) {
				if (isEmail(email)) {
					msg += "EMAIL:" + email + ';';
				} else {
					Toast.makeText(this, getString(R.string.error_email),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (!TextUtils.isEmpty(url)) {
				if (isUrl(url)) {
					msg += "URL:" + url + ';';
				} else {
					Toast.makeText(this, getString(R.string.error_url),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The ENCODE action and the ENCODE_TYPE and ENCODE_DATA extras are read by
			// QRCreateResultActivity. Here from is 10, while the clipboard screen sends 15.
			Intent addressBook = new Intent(this, QRCreateResultActivity.class);
			addressBook.setAction("com.google.zxing.client.android.ENCODE");
			addressBook.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			addressBook.putExtra("ENCODE_DATA", msg);
			addressBook.putExtra("from", 10);
			startActivity(addressBook);
			break;

		}

	}

	// 验证是否是电话号码
	public boolean isPhoneNumber(String str) {
		// Accepts 11 digits, 3 to 8 digits, or hyphenated area-code and extension forms such as
		// "010-12345678" or "12345678-123". Because matches() needs the whole string to fit, "010
		// 1234" fails. The pattern is compiled again on each call.
		Matcher matcher = Pattern
				.compile(
						"(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$")
				.matcher(str);
		return matcher.matches();
	}

	// 验证是否是网址
	public boolean isUrl(String str) {
		// Allows an optional scheme and user info, then a host needing a '.' or '/' followed by
		// more word characters, then a tail without commas, semicolons, spaces or line breaks. For
		// example, "example.com" matches and "example" does not.
		Matcher matcher = Pattern
				.compile(
						"((https|http|ftp|rtsp|mms)?://)?(([0-9a-z_!~*'().&=+$%-]+:)?([0-9a-z_!~*'().&=+$%-]+@)?([0-9a-z_!~*'().&=+$%-]))?(\\w+([-.]\\w+)*[/.].\\w+([-.]\\w+)*)([^,; \\r\\n]*)")
				.matcher(str);
		return matcher.matches();
	}

	// 验证是否是邮件
	public boolean isEmail(String str) {
		Matcher matcher = Pattern
				.compile(
						"^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
				.matcher(str);
				
		return matcher.matches();
	}

	private void closeScreen() {
		// Finishes through QRApplication, matching the addActivity call made in onCreate.
		QRApplication.getInstance().finishActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
