/*
 * Form for an SMS QR code: a phone number plus an optional message. The next button rejects an
 * empty or badly formed number with a toast. Otherwise it builds SMSTO:number, appends :message
 * when a message was typed, and starts QRCreateResultActivity with from = 14, which that screen
 * splits into number and message rows. The message is not escaped, because the result screen
 * splits with a limit of 3 and keeps any further colons in the message.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.activity.UMengActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRSmsCreateActivity extends UMengActivity implements OnClickListener {
/**
 * phoneEdit and bodyEdit are read only when next is tapped; bodyEdit also has an SmsTextWatcher
 * attached in onCreate.
 */
private EditText phoneEdit;
TextView titleView;
EditText bodyEdit;
CharSequence lastText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_create_sms);
        QRApplication.getInstance().addActivity(this);
        
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.root_layout);
        rootView.setLayoutParams(new LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
        // レイアウトファイルで定義されたウィジェットを、thisに割り当てる

        Button back = (Button)findViewById(R.id.titlebar_btn_back);
        Button next = (Button)findViewById(R.id.titlebar_btn_next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        
        TextView phoneHint = (TextView)findViewById(R.id.text_item);
        SpannableStringBuilder phone_Content = new SpannableStringBuilder(getString(R.string.create_phone_hint));
        // Colors the fifth character (index 4) of the hint red. A hint shorter than five
        // characters would make setSpan throw.
        phone_Content.setSpan(new ForegroundColorSpan(Color.rgb(255,0,0)), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneHint.setText(phone_Content);
        titleView = (TextView)findViewById(R.id.create_mail_title);
        phoneEdit = (EditText)findViewById(R.id.create_email_address); 
        bodyEdit = (EditText)findViewById(R.id.email_content_view);
        bodyEdit.addTextChangedListener(new SmsTextWatcher(this));
    }
    
    public void onClick(View v){
        switch(v.getId()){
            case R.id.titlebar_btn_back:
                exit();
                break;
            case R.id.titlebar_btn_next:
                String phone = phoneEdit.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, getString(R.string.create_null_phone), Toast.LENGTH_SHORT).show();
                }else if(isValidPhone(phone)){
                    // Number 12345 and message hi:there give SMSTO:12345:hi:there, which the
                    // result screen splits into SMSTO, 12345 and hi:there.
                    String send_data = "SMSTO:"+phone;
                    String body = bodyEdit.getText().toString();
                    if(!TextUtils.isEmpty(body)){
                        send_data += ":"+body;
                    }
                    Intent intent = new Intent(QRSmsCreateActivity.this, QRCreateResultActivity.class);
                    intent.setAction("com.google.zxing.client.android.ENCODE");
                    intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                    intent.putExtra("ENCODE_DATA", send_data);
                    intent.putExtra("from", 14);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, getString(R.string.create_phone_format_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    /**
     * matches() must cover the whole input, so the first, unanchored alternative still means
     * exactly 11 digits. The other accepted forms are: 3 to 8 digits; 11 or 12 digits, '-', 1 to 4
     * digits; 3 or 4 digits, '-', 7 or 8 digits, optionally followed by '-' and 1 to 4 more; and 7
     * or 8 digits, '-', 1 to 4 digits. 010-12345678 passes and 12-3456 does not.
     */
    public boolean isValidPhone(String phone){
        String regex = "(\\d{11})|^((\\d{3,8})|(\\d{11,12})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        if(m.matches()) {
            return true;
        } else {
            return false;
        }
    }
    
    private void exit(){
        QRApplication.getInstance().finishActivity(this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
