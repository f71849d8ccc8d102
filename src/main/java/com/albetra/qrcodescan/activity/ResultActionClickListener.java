package com.albetra.qrcodescan.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.albetra.qrcodescan.QRApplication;
import com.albetra.qrcodescan.R;
import com.albetra.qrcodescan.view.MessageDialog;

/**
 * Acts on one item parsed from a scanned QR code. A type of 1 asks before dialing content, 2 opens
 * content as a web address, and 3 starts an email to content. Any other type does nothing.
 */
class ResultActionClickListener implements View.OnClickListener {
    final ResultQRCodeActivity activity;
    private int type;
    /**
     * Package-visible because DialConfirmListener reads it to build the tel: URI.
     */
    String content;

    public ResultActionClickListener(ResultQRCodeActivity activity, int type, String content) {
        this.activity = activity;
        this.type = type;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (type == 1) {
            // An empty number shows no dialog.
            if (TextUtils.isEmpty(content))
                return;

            // 拨打电话
            MessageDialog dialog = new MessageDialog(activity);
            // The prompt is the result_phone_cue text, then the number, then "?". The cancel
            // button has a null listener, so it only closes the dialog.
            dialog.setMessage(activity.getString(R.string.result_phone_cue) + content + "?");
            dialog.setPositiveButton(activity.getString(R.string.okay), new DialConfirmListener(this));
            dialog.setNegativeButton(activity.getString(R.string.cancel), null);
            dialog.show();
        }
        // 网址
        else if (type == 2) {
            // Same check as the price lookup: the offline state 213 blocks opening the page.
            if (QRApplication.getInstance().getNetworkState() == 213) {
                // 网络不可用，弹框提示后返回
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setMessage(activity.getString(R.string.tips_disk_full));
                dialog.setPositiveButton(activity.getString(R.string.okay), null);
                dialog.show();
            } else {

                // A link that contains this host string is sent to an outside app with
                // ACTION_VIEW; every other link opens inside QRWebviewActivity.
                if (content.contains("weixin.qq.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, QRWebviewActivity.class);
                    intent.putExtra("url", content);
                    activity.startActivity(intent);
                }
            }
        }

        // 邮箱
        else if (type == 3) {
            // The address is content; the body is the full
            // scanned text.
            Intent email = new Intent(Intent.ACTION_SENDTO);
            // The subject is left empty.
            email.setType("text/plain");
            // mailto：后为你要发送的地址
            email.setData(Uri.parse("mailto:" + content));
            // 邮件标题
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            // 邮件内容
            email.putExtra(Intent.EXTRA_TEXT, activity.scanText);
            activity.startActivity(email);
        }
    }
}
