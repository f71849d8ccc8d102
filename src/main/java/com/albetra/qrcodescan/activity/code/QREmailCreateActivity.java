/*
 * Form for an email QR code: an address, an optional subject and an optional body. The next button
 * checks the address, builds a MATMSG payload from the three fields and starts
 * QRCreateResultActivity with the ENCODE action, TEXT_TYPE and from = 16. That screen uses 16 to
 * split the payload into email rows. The subject and body go through
 * QRCreateResultActivity.escapeField so that its splitFields can recover them; the address is
 * appended as typed.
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

public class QREmailCreateActivity extends UMengActivity implements OnClickListener {
/**
 * The three edit fields are read only when next is tapped; bodyEdit also has an EmailTextWatcher
 * attached in onCreate.
 */
private EditText addressEdit,subjectEdit;
TextView titleView;
EditText bodyEdit;
CharSequence lastText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_create_email);
        QRApplication.getInstance().addActivity(this);
        
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.root_layout);
        rootView.setLayoutParams(new LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
        // レイアウトファイルで定義されたウィジェットを、thisに割り当てる

        Button back = (Button)findViewById(R.id.titlebar_btn_back);
        Button next = (Button)findViewById(R.id.titlebar_btn_next);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        
        TextView addressHint = (TextView)findViewById(R.id.text_item);
        SpannableStringBuilder addressContent = new SpannableStringBuilder(getString(R.string.create_email_address_hint));
        // Colors only the character at index 4, the fifth, of the hint text red. The hint string
        // must be at least five characters long, or setSpan throws.
        addressContent.setSpan(new ForegroundColorSpan(Color.rgb(255,0,0)), 4, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        addressHint.setText(addressContent);
        titleView = (TextView)findViewById(R.id.create_mail_title);
        addressEdit = (EditText)findViewById(R.id.email_item); 
        subjectEdit = (EditText)findViewById(R.id.email_type_text);
        bodyEdit = (EditText)findViewById(R.id.email_content_view);
        bodyEdit.addTextChangedListener(new EmailTextWatcher(this));
    }
    
    public void onClick(View v){
        switch(v.getId()){
            case R.id.titlebar_btn_back:
                exit();
                break;
            case R.id.titlebar_btn_next:
                // An empty address stops with a toast before the format check; a non-empty address
                // must pass isValidEmail before a payload is built.
                String email = addressEdit.getText().toString();
                if(TextUtils.isEmpty(email)){
                    Toast.makeText(this, getString(R.string.create_null_email), Toast.LENGTH_SHORT).show();
                }else if(isValidEmail(email)){
                    // Every field ends with ';' and empty fields are left out. The result screen
                    // relies on this: 2 parts means subject or body, 3 means both. A backslash,
                    // ':' or ';' in the subject or body is escaped with a backslash.
                    String send_data = "MATMSG:TO:"+ email+";";
//                    MATMSG:TO:email;
//                    MATMSG:TO:email;BODY:sss;
//                    MATMSG:TO:email;SUB:sss;
//                    MATMSG:TO:email;SUB:sss;BODY:sss;
                    String subject = QRCreateResultActivity.escapeField(subjectEdit.getText().toString());
                    String body = QRCreateResultActivity.escapeField(bodyEdit.getText().toString());
                    // Emptiness is tested after escaping, which leaves an empty field empty, so an
                    // empty subject adds no SUB: part. Address x, subject a;b and no body give
                    // MATMSG:TO:x;SUB:a\;b;.
                    if(!TextUtils.isEmpty(subject)){
                        send_data += "SUB:"+subject+";";
                    }
                    if(!TextUtils.isEmpty(body)){
                        send_data += "BODY:"+body+";";
                    }
                    // QRCreateResultActivity.onCreate reads ENCODE_DATA and from; the action and
                    // ENCODE_TYPE are passed along with them.
                    Intent intent = new Intent(QREmailCreateActivity.this, QRCreateResultActivity.class);
                    intent.setAction("com.google.zxing.client.android.ENCODE");
                    intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
                    intent.putExtra("ENCODE_DATA", send_data);
                    intent.putExtra("from", 16);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, getString(R.string.create_email_format_error), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    
    /**
     * Accepts a local part of letters, digits, '_', '-' and '.', then '@', then either dot-ended
     * domain labels or a bracketed prefix of three dotted numbers, and finally 2 to 4 letters or 1
     * to 3 digits with an optional ']'. matches() requires the whole string to fit, and the
     * pattern is compiled on every call.
     */
    public boolean isValidEmail(String email){
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\" 
            + ".[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\" 
            + ".)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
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
