/*
 * Menu screen for choosing what kind of QR code to create. onCreate wires the back button and
 * seven create rows to this activity as click listener. onClick maps each row id to the create
 * screen it starts; for example, sms_create_btn opens QRSmsCreateActivity and email_item opens
 * QREmailCreateActivity. The activity registers with QRApplication on creation, and back asks
 * QRApplication to finish it.
 */
package com.albetra.qrcodescan.activity.code;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.activity.UMengActivity;

public class QRCreateTwoDimensionCodeActivity extends UMengActivity implements OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_create_two_dimension_code);
        QRApplication.getInstance().addActivity(this);
        
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.root_layout);
        // Forces the root layout to the screen size stored by QRApplication, as the other create
        // screens do.
        rootView.setLayoutParams(new LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));
        // レイアウトファイルで定義されたウィジェットを、thisに割り当てる
        Button back = (Button)findViewById(R.id.titlebar_btn_back);
        RelativeLayout text = (RelativeLayout)findViewById(R.id.text_item);
        RelativeLayout url = (RelativeLayout)findViewById(R.id.url_create_btn);
        RelativeLayout phone = (RelativeLayout)findViewById(R.id.phone_create_btn);
        RelativeLayout sms = (RelativeLayout)findViewById(R.id.sms_create_btn);
        RelativeLayout namecard = (RelativeLayout)findViewById(R.id.namecard_create_btn);
        RelativeLayout email = (RelativeLayout)findViewById(R.id.email_item);
        RelativeLayout clip = (RelativeLayout)findViewById(R.id.clip_create_btn);
        back.setOnClickListener(this);
        text.setOnClickListener(this);
        url.setOnClickListener(this);
        phone.setOnClickListener(this);
        sms.setOnClickListener(this);
        namecard.setOnClickListener(this);
        email.setOnClickListener(this);
        clip.setOnClickListener(this);
    }

    /**
     * Each create screen is started on top of this one without finishing it, so this menu stays on
     * the back stack under the form. Ids not listed in the switch are ignored.
     */
    public void onClick(View v){
        Intent intent;
        switch(v.getId()){
            case R.id.titlebar_btn_back:
                exit();
                break;
            case R.id.text_item:
                intent =new Intent(this,QRTextCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.url_create_btn:
                intent =new Intent(this,QRUrlCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.phone_create_btn:
            	intent =new Intent(this,QRTelephoneCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.sms_create_btn:
                intent =new Intent(this,QRSmsCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.namecard_create_btn:
                intent =new Intent(this,QRCardCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.email_item:
                intent =new Intent(this,QREmailCreateActivity.class);
                startActivity(intent);
                break;
            case R.id.clip_create_btn:
                intent =new Intent(this,QRClipBoardCreateActivity.class);
                startActivity(intent);
                break;
        }
    }
    
    /**
     * Finishing goes through QRApplication, the same object that addActivity registered this
     * screen with in onCreate.
     */
    private void exit(){
        QRApplication.getInstance().finishActivity(this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
