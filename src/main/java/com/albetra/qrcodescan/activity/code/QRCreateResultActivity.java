/*
 * Shows a generated QR code for a text, SMS or email payload and lets the user recolor it, save it
 * to the gallery, share it or send its content. onCreate reads the payload from the ENCODE_DATA
 * extra and the source from the "from" extra, calls the inherited setColors and setSize, then
 * shows getBitmap; onItemClick and the save handler repeat that set-then-getBitmap order. For
 * source 16 the MATMSG payload is split by splitFields into address, subject and body rows, and
 * for 14 the SMSTO payload is split into number and message rows. sendEmail writes PNGs into
 * saveDir, which onCreate creates and onDestroy empties and removes.
 */
package com.albetra.qrcodescan.activity.code;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.encode.EncodeActivity;
import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.util.ActionTracker;
import com.albetra.qrcodescan.view.CustomMenusView;
import com.albetra.qrcodescan.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QRCreateResultActivity extends EncodeActivity implements OnClickListener,
OnItemClickListener {
    /**
     * Palette for the color bar, filled in onCreate; onItemClick uses the tapped position as the
     * index, so the bar must offer at most these eight items.
     */
    int colors[] = new int[8];

    ImageView leftArrow, rightArrow, qrImageView;

    private HorizontalListView colorList;

    /**
     * Folder for the PNG files that sendEmail attaches; it is created in onCreate under
     * ActionTracker.getStoragePath and deleted with its files in onDestroy.
     */
    private String saveDir;

    /**
     * Which create screen sent the payload: 16 from the email form, 14 from the SMS form. Any
     * other value, including the default 0, hides the send button and the detail rows.
     */
    private int sourceType;
    private String encodeData;
    /**
     * Read when the activity object is constructed, before onCreate runs, so QRApplication must
     * already be able to supply its display metrics.
     */
    float screenDensity = QRApplication.getInstance().getFMUtil().getDisplayMetrics().density;
    int screenWidth = QRApplication.getInstance().getFMUtil().getDisplayMetrics().widthPixels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qr_create_result);
        QRApplication.getInstance().addActivity(this);
        // Files written here only live as long as this activity, because onDestroy removes them.
        saveDir = ActionTracker.getStoragePath(this) + File.separator + "temp";
        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        RelativeLayout rootView = (RelativeLayout)findViewById(R.id.root_layout);
        // Forces the root layout to the screen size stored by QRApplication.
        rootView.setLayoutParams(new LayoutParams(QRApplication.getInstance().getScreenWidth(), QRApplication.getInstance().getScreenHeight()));

        colors[0] = 0xFFFF0000;
        colors[1] = 0xFF9000FF;
        colors[2] = 0xFF0060FF;
        colors[3] = 0xFF06FF00;
        colors[4] = 0xFFFFC600;
        colors[5] = 0xFF000000;
        colors[6] = 0xFF00E4D1;
        colors[7] = 0xFFD25656;

        List<String> sizeList = new ArrayList<String>();

        sizeList.add(getString(R.string.size_large));
        sizeList.add(getString(R.string.size_medium));
        sizeList.add(getString(R.string.size_small));

        CustomMenusView sizeView = (CustomMenusView)findViewById(R.id.size_list);
        sizeView.setMenusText(sizeList, 0);
        sizeView.setOnClickListener(new ResultSizeListener(this));

        Intent intent = getIntent();
        sourceType = intent.getIntExtra("from", 0);
        encodeData = intent.getStringExtra("ENCODE_DATA");
        Button back = (Button)findViewById(R.id.titlebar_btn_back);
        Button sendButton = (Button)findViewById(R.id.article_btn);
        leftArrow = (ImageView)findViewById(R.id.article_btn_left_icon);
        rightArrow = (ImageView)findViewById(R.id.article_btn_right_icon);
        LinearLayout saveLayout = (LinearLayout)findViewById(R.id.save_layout);
        LinearLayout shareLayout = (LinearLayout)findViewById(R.id.share_layout);
        back.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        // Starts in black at 0.65625 of the screen width: a 720 px wide screen gives (int)472.5 =
        // 472 px. setColors and setSize come before getBitmap on every path that redraws the code.
        setColors(0xff000000);
        setSize((int)(screenWidth * 0.65625), 0);
        qrImageView = (ImageView)findViewById(R.id.image_view);
        // The image view gets the same 0.65625 width, square, so it matches the size passed to
        // setSize.
        qrImageView.setLayoutParams(new LayoutParams((int)(screenWidth * 0.65625), (int)(screenWidth * 0.65625)));
        qrImageView.setImageBitmap(getBitmap());

        TextView title = (TextView)findViewById(R.id.article_title);
        TextView content = (TextView)findViewById(R.id.article_content);

        title.setText(ActionTracker.getAppName());
        // Shows the payload exactly as encoded, with its prefixes and any escaping backslashes.
        content.setText(encodeData);

        colorList = (HorizontalListView)findViewById(R.id.mylist);
        // The bar is 80 dp high, with 10 dp side margins and 15 dp padding, each converted with
        // the display density; at density 2.0 the bar is 160 px high.
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(80 * screenDensity));
        rlp.setMargins((int)(10 * screenDensity), 0, (int)(10 * screenDensity), 0);
        colorList.setPadding((int)(15 * screenDensity), 0, (int)(15 * screenDensity), 0);
        colorList.setLayoutParams(rlp);
        colorList.setAdapter(new ColorBarAdapter(this));
        colorList.setOnItemClickListener(this);
        colorList.setOnScrollListener(new ScrollIndicatorListener(this));

        LinearLayout articleContent = (LinearLayout)findViewById(R.id.article_content_layout);

        // Email payload: splitFields yields 1 part for the address only, 2 for the address plus a
        // subject or a body, and 3 for all three, matching the format QREmailCreateActivity
        // builds.
        if(sourceType == 16){
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText(getString(R.string.send_email));
            String emailInfo[] = splitFields(encodeData);
            // Everything after the MATMSG:TO: prefix in the first part is taken as the address.
            String emailAddress = emailInfo[0].substring(emailInfo[0].indexOf("MATMSG:TO:") + "MATMSG:TO:".length());
            String subjectInfo = "";
            String bodyInfo = "";

            if(emailInfo.length == 2){
                // the second part is either the subject or, without a subject, the body
                if(emailInfo[1].startsWith("BODY:")){
                    bodyInfo = emailInfo[1].substring("BODY:".length());
                }else{
                    subjectInfo = emailInfo[1].substring(emailInfo[1].indexOf("SUB:") + "SUB:".length());
                }
            }else if(emailInfo.length >= 3){
                // With three or more parts, the second is taken as the subject and the third as
                // the body; any later parts are ignored.
                subjectInfo = emailInfo[1].substring(emailInfo[1].indexOf("SUB:") + "SUB:".length());
                bodyInfo = emailInfo[2].substring(emailInfo[2].indexOf("BODY:") + "BODY:".length());
            }

            // Row i=0 shows the address, i=1 the subject or, when there is none, the body, and i=2
            // the body. Each row's background resource depends on whether rows follow it; for
            // example, the address row uses white_radio_button_normal only when subject and body
            // are both empty.
            for(int i = 0; i < emailInfo.length; i++){
                RelativeLayout emailItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.article_edit_item, null);
                ImageView emailIcon = (ImageView)emailItem.findViewById(R.id.email_type_view);
                TextView emailTypeView = (TextView)emailItem.findViewById(R.id.email_type_text);
                TextView emailInfoView = (TextView)emailItem.findViewById(R.id.email_content_view);
                if(i == 0){
                    if(TextUtils.isEmpty(subjectInfo) && TextUtils.isEmpty(bodyInfo)){
                        emailItem.setBackgroundResource(R.drawable.white_radio_button_normal);
                    }else{
                        emailItem.setBackgroundResource(R.drawable.white_radio_button_top);
                    }
                    emailIcon.setImageResource(R.drawable.email_address);
                    emailTypeView.setText(getString(R.string.email_address));
                    emailInfoView.setText(emailAddress);
                }else if(i == 1){
                    if(TextUtils.isEmpty(subjectInfo)){
                        emailItem.setBackgroundResource(R.drawable.white_button_normal);
                        if(!TextUtils.isEmpty(bodyInfo)){
                            emailIcon.setImageResource(R.drawable.email_content);
                            emailTypeView.setText(getString(R.string.email_content));
                            emailInfoView.setText(bodyInfo);
                        }
                    }else{
                        if(TextUtils.isEmpty(bodyInfo)){
                            emailItem.setBackgroundResource(R.drawable.white_button_normal);
                        }else{
                            emailItem.setBackgroundResource(R.drawable.white_button_middle);
                        }
                        emailIcon.setImageResource(R.drawable.email_subject);
                        emailTypeView.setText(getString(R.string.email_subject));
                        emailInfoView.setText(subjectInfo);
                    }
                }else if(i == 2){
                    emailItem.setBackgroundResource(R.drawable.white_button_normal);
                    if(!TextUtils.isEmpty(bodyInfo)){
                        emailIcon.setImageResource(R.drawable.email_content);
                        emailTypeView.setText(getString(R.string.email_content));
                        emailInfoView.setText(bodyInfo);
                    }
                }

                articleContent.addView(emailItem);

                // A separator line goes after every row but the last, so three parts give row,
                // line, row, line, row.
                if(i == emailInfo.length - 1 || (emailInfo.length == 1)){

                }else{
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int margin = (int)(18 * screenDensity);
                    lp.setMargins(margin, 0, margin, 0);
                    ImageView view = new ImageView(this);
                    view.setBackgroundResource(R.drawable.article_separator_line_bg);
                    articleContent.addView(view, lp);
                }
            }
        }else if(sourceType == 14){
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setText(getString(R.string.send_sms));
            // limit the split so that colons inside the message stay in the message
            String smsInfo[] = encodeData.split(":", 3);
            // Part 0 is the SMSTO prefix, so the number is part 1 and the message, if present, is
            // part 2.
            String sms_number = smsInfo[1];
            String sms_msg = "";
            if (smsInfo.length >= 3) {
                sms_msg = smsInfo[2];
            }

            // Loops length - 1 times because part 0 is the prefix. SMSTO:123:hi gives 3 parts,
            // hence a number row, a separator and a message row; index length - 2 is the last row,
            // so no separator follows it.
            for(int i = 0; i < smsInfo.length - 1; i++){
                RelativeLayout emailItem = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.article_edit_item, null);
                ImageView emailIcon = (ImageView)emailItem.findViewById(R.id.email_type_view);
                TextView emailTypeView = (TextView)emailItem.findViewById(R.id.email_type_text);
                TextView emailInfoView = (TextView)emailItem.findViewById(R.id.email_content_view);
                if(i == 0){
                    if(TextUtils.isEmpty(sms_msg)){
                        emailItem.setBackgroundResource(R.drawable.white_radio_button_normal);
                    }else{
                        emailItem.setBackgroundResource(R.drawable.white_radio_button_top);
                    }
                    emailIcon.setImageResource(R.drawable.phone_number);
                    emailTypeView.setText(getString(R.string.tel_number));
                    emailInfoView.setText(sms_number);
                }else if(i == 1){
                    emailItem.setBackgroundResource(R.drawable.white_button_normal);
                    emailIcon.setImageResource(R.drawable.sms_content);
                    emailTypeView.setText(getString(R.string.sms_content));
                    emailInfoView.setText(sms_msg);
                }

                articleContent.addView(emailItem);

                if(i == smsInfo.length - 2 || (smsInfo.length == 2)){

                }else{
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int margin = (int)(18 * screenDensity);
                    lp.setMargins(margin, 0, margin, 0);
                    ImageView view = new ImageView(this);
                    view.setBackgroundResource(R.drawable.article_separator_line_bg);
                    articleContent.addView(view, lp);
                }
            }
        }
        else{
            // Other payloads show only the code and the raw text, with no send button and no
            // detail rows.
            sendButton.setVisibility(View.GONE);
            TextView emailTypeView = (TextView)findViewById(R.id.email_type_title);
            emailTypeView.setVisibility(View.GONE);
            articleContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView < ? > parent, View view, int position,
            long id) {
        // Recolors the code with the tapped palette entry and fetches the bitmap again so the view
        // shows the new color.
        setColors(colors[position]);
        qrImageView.setImageBitmap(getBitmap());
    }

    public void onClick(View v){
        switch(v.getId()){
            case R.id.titlebar_btn_back:
                exit();
                break;
            case R.id.article_btn:

                // The send button is visible only for sources 14 and 16, as set in onCreate.
                if(sourceType == 14){
                    sendSms();
                }else if(sourceType == 16){
                    sendEmail();
                }
                break;
            case R.id.save_layout:
                // Before the gallery insert, the second argument to setSize is half the leftover
                // screen width, and afterwards it is reset to 0. With a 720 px screen and a 472 px
                // code that is (720 - 472) / 2 = 124. The image inserted is fetched after that
                // setting.
                int width = getBitmap().getWidth();
                setSize(width, (screenWidth-width)/2);
                String result = MediaStore.Images.Media.insertImage(getContentResolver(), getBitmap(), "", "");
                // insertImage returns the new item's URI as a string, or null when the insert
                // fails, which TextUtils.isEmpty catches.
                if(TextUtils.isEmpty(result)){
                    Toast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT).show();
                }else{
                    // 最后通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory() + File.separator + "DCIM"
                            + File.separator + "Camera")));
                    Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                }
                setSize(width, 0);
                break;
            case R.id.share_layout:
                // ResultDialogListener handles the two items. The confirm button has a null
                // listener, so it only closes the dialog.
                String[] items = new String[] {
                    getString(R.string.img_file),getString(R.string.email_send)};
                new AlertDialog.Builder(this).setTitle(getString(R.string.send)).setPositiveButton(
                        getString(R.string.confirm), null)
                        .setItems(items, new ResultDialogListener(this)).create().show();
                break;
        }
    }

    /**
     * Opens an SMS composer through a smsto: URI, passing the whole payload, prefix included, as
     * sms_body. If no activity can take the intent, startActivity throws and a toast is shown
     * instead.
     */
    final void sendSms(){
        try{
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", encodeData);
        startActivity(intent);
        }catch (Exception e) {
            Toast.makeText(this, getString(R.string.error_sms), Toast.LENGTH_SHORT).show();
        }

    }

    /** Escapes a backslash, ':' or ';' in a free-text field of a MECARD or MATMSG payload. */
    static String escapeField(String value){
        // Each match is prefixed with one backslash, so a;b:c becomes a\;b\:c. splitFields undoes
        // this when it splits the payload.
        return value.replaceAll("([\\\\:;])", "\\\\$1");
    }

    /**
     * Splits the email payload at each ';' that no backslash escapes, dropping trailing empty parts
     * as String.split does, and removes the escaping backslashes from the parts.
     */
    private static String[] splitFields(String data){
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        // A backslash copies the next character literally and skips over it, so an escaped ';'
        // never ends a field; a backslash at the very end is kept as is. Trace: SUB:a\;b;BODY:c;
        // gives SUB:a;b, BODY:c and an empty last part.
        for(int i = 0; i < data.length(); i++){
            char c = data.charAt(i);
            if(c == '\\' && i + 1 < data.length()){
                field.append(data.charAt(++i));
            }else if(c == ';'){
                fields.add(field.toString());
                field.setLength(0);
            }else{
                field.append(c);
            }
        }
        // The text after the last ';' is always added, even when empty. An empty input yields one
        // empty part, because the loop below stops at size 1.
        fields.add(field.toString());
        while(fields.size() > 1 && fields.get(fields.size() - 1).isEmpty()){
            fields.remove(fields.size() - 1);
        }
        return fields.toArray(new String[0]);
    }

    /**
     * Builds a send intent that carries the current code as a PNG. For source 16 it also carries
     * the address, subject and body, parsed as in onCreate; for any other source the whole payload
     * becomes the body text.
     */
    final void sendEmail(){
        String email_address = null;
        String subjectInfo = null;
        String bodyInfo = null;

        String emailInfo[] = splitFields(encodeData);

        if(sourceType == 16){
            email_address = emailInfo[0].substring(emailInfo[0].indexOf("MATMSG:TO:") + "MATMSG:TO:".length());
            if(emailInfo.length == 2){
                // the second part is either the subject or, without a subject, the body
                if(emailInfo[1].startsWith("BODY:")){
                    bodyInfo = emailInfo[1].substring("BODY:".length());
                }else{
                    subjectInfo = emailInfo[1].substring(emailInfo[1].indexOf("SUB:") + "SUB:".length());
                }
            }else if(emailInfo.length >= 3){
                subjectInfo = emailInfo[1].substring(emailInfo[1].indexOf("SUB:") + "SUB:".length());
                bodyInfo = emailInfo[2].substring(emailInfo[2].indexOf("BODY:") + "BODY:".length());
            }
        }else{
            bodyInfo = encodeData;
        }

        // The PNG is written before the intent is built and stays in saveDir until onDestroy
        // clears the folder.
        String imagePath = saveDir + File.separator + ActionTracker.createFileName() + ".png";
        ActionTracker.saveBitmap(imagePath, getBitmap());
        File file = new File(imagePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The plain subject and body keys carry the file name and a fixed string; the standard
        // EXTRA_ keys below carry the parsed fields.
        intent.putExtra("subject", file.getName());
        intent.putExtra("body", "android123 - email sender");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("application/octet-stream");
        // Each parsed field is attached only when non-empty. The fields start as null, and
        // TextUtils.isEmpty treats null as empty.
        if(!TextUtils.isEmpty(email_address)){
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email_address});
        }
        if(!TextUtils.isEmpty(subjectInfo)){
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectInfo);
        }
        if(!TextUtils.isEmpty(bodyInfo)){
            intent.putExtra(Intent.EXTRA_TEXT, bodyInfo);
        }

        // The chooser lets the user pick any app that accepts an application/octet-stream send.
        startActivity(Intent.createChooser(intent, getString(R.string.choose_email_app)));
    }

    /**
     * The share dialog's items: saveQrCode does what tapping save_layout does, and shareQrCode
     * sends the code through sendEmail.
     */
    final void saveQrCode(){
        // Passes the real save_layout view so that the id switch in onClick takes the save branch.
        onClick(findViewById(R.id.save_layout));
    }

    final void shareQrCode(){
        sendEmail();
    }

    private void exit(){
        QRApplication.getInstance().finishActivity(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // File.delete removes a directory only when it is empty, so the files inside are deleted
        // first and the folder last.
        File file = new File(saveDir);
        if(file.exists()){
            File[] files = file.listFiles();
            for(int i = 0; i < files.length; i++){
                File tempFile = files[i];
                if(tempFile.exists()){
                    tempFile.delete();
                }
            }
            file.delete();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        com.a.a.b.a(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        com.a.a.b.b(this);
    }
}
