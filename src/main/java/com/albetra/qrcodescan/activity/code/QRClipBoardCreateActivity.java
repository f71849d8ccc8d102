/*
 * Fills a text box with the clipboard text, cut to 200 characters, and shows how many of the 200
 * remain. ClipBoardTextWatcher is attached only after the text is set, so the prefill does not
 * trigger it. Finish sends non-empty text to QRCreateResultActivity as ENCODE_DATA with from set
 * to 15, and back finishes the screen through QRApplication.
 */
package com.albetra.qrcodescan.activity.code;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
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

/** 剪切板页面 */
public class QRClipBoardCreateActivity extends UMengActivity implements
		View.OnClickListener {

	/**
	 * These fields are package-private, so ClipBoardTextWatcher, which gets this activity, can
	 * reach them from the same package.
	 */
	EditText textInput;
	TextView countView;
	CharSequence lastText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_qr_text);
		QRApplication.getInstance().addActivity(this);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_screen);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(QRApplication
				.getInstance().getScreenWidth(), QRApplication.getInstance()
				.getScreenHeight()));

		Button backBtn = (Button) findViewById(R.id.btn_back);
		Button finishBtn = (Button) findViewById(R.id.btn_finish);
		backBtn.setOnClickListener(this);
		finishBtn.setOnClickListener(this);

		// 使title文字有变化
		TextView titleText = (TextView) findViewById(R.id.text_title);
		SpannableStringBuilder builder = new SpannableStringBuilder(
				getString(R.string.menu_clipboard));
		// Colours the sixth character (index 5 up to 6) red, so the menu_clipboard string needs at
		// least six characters.
		builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 0, 0)), 5, 6,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		titleText.setText(builder);

		textInput = (EditText) findViewById(R.id.textItem);
		int countNumber = 0;
		ClipboardManager cm = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		String clip = "";
		// getText is null when the clipboard holds no text, and clip then stays empty with the
		// counter at 200/200.
		if (cm.getText() != null) {
			clip = cm.getText().toString();
		}

		// Example: a 250-character clip keeps its first 200 characters and the counter shows
		// 0/200, while a 30-character clip shows 170/200.
		if (clip.length() > 200) {
			clip = clip.substring(0, 200);
		}

		countNumber = 200 - clip.length();
		countView = (TextView) findViewById(R.id.codeItemCount);
		countView.setText(countNumber + "/200");

		textInput.setText(clip);
		textInput.addTextChangedListener(new ClipBoardTextWatcher(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			/** 退回 */
			closeScreen();
			break;

		case R.id.btn_finish:
			String textMsg = textInput.getText().toString();
			// Empty text, for example after the user clears the prefill, shows a toast and encodes
			// nothing.
			if (TextUtils.isEmpty(textMsg)) {
				Toast.makeText(this, getString(R.string.error_clip),
						Toast.LENGTH_SHORT).show();
				return;
			}

			Intent textEncodeIntent = new Intent(this,
					QRCreateResultActivity.class);
			textEncodeIntent.setAction("com.google.zxing.client.android.ENCODE");
			textEncodeIntent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			textEncodeIntent.putExtra("ENCODE_DATA", textMsg);
			// Here from is 15, while the contact screen sends 10.
			textEncodeIntent.putExtra("from", 15);
			startActivity(textEncodeIntent);
			break;
		}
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
