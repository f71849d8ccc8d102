/*
 * Walks the code-creation flow through Robolectric on a 480 px wide hdpi screen. The home screen's
 * create button opens a menu, and each row opens a create screen. check() fills that screen's
 * fields, presses its button, and reads either the error toast or the intent sent to
 * QRCreateResultActivity. Payload strings are compared exactly, escapes included. Some payloads
 * are parsed back with zxing's ResultParser, and rendered codes are decoded with
 * MultiFormatReader. The last tests build the result screen straight from an ENCODE intent to
 * drive its colour bar, size buttons, save, share and send buttons, and its temp-folder cleanup.
 */
package com.albetra.qrcodescan;

import static android.content.Intent.*;
import static android.view.MotionEvent.*;
import static com.albetra.qrcodescan.R.id.*;
import static com.albetra.qrcodescan.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.albetra.qrcodescan.activity.MainActivity;
import com.albetra.qrcodescan.activity.code.QRCreateResultActivity;
import com.google.zxing.*;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.Arrays;

/** Home → create menu → the seven create screens → the result screen and its QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi") // 480 px: codes of 315, 210, 105 px
public class CreateCodeTest {
    /**
     * Action of every intent to the result screen; result() uses it to build that screen directly.
     */
    private static final String ENCODE = "com.google.zxing.client.android.ENCODE";
    /**
     * Short aliases for the resource ids used most, to keep the check() calls on one line.
     */
    private static final int SURE = btn_create_sure, INPUT = et_create_input, NEXT = titlebar_btn_next,
            BODY = email_content_view, FINISH = btn_finish;

    private static ActivityController<? extends Activity> start(Intent i) throws Exception {
        // The class comes from the intent's component name; asSubclass throws at once if it is not
        // an Activity.
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
    }

    private static Activity menu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(code_create).performClick();
        // Consumes the intent the create button recorded and builds the menu from it.
        return start(shadowOf(main).getNextStartedActivity()).get();
    }

    private static Activity open(Activity menu, int row) throws Exception {
        menu.findViewById(row).performClick();
        // The row click records an intent, which is consumed here, so the next open on the same
        // menu sees only its own.
        return start(shadowOf(menu).getNextStartedActivity()).get();
    }

    /** Types (id, text) pairs, presses the button; want: a toast's string id, or "from payload" sent on. */
    private static Intent check(Activity a, int button, Object want, Object... fields) {
        // Fields come as pairs: the even index is an Integer view id, the odd index its text.
        // Fields not listed keep what earlier calls typed, so successive checks on one screen
        // build on each other.
        for (int k = 0; k < fields.length; k += 2) {
            ((EditText) a.findViewById((Integer) fields[k])).setText((String) fields[k + 1]);
        }
        a.findViewById(button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        // An Integer want means an error: nothing may start, and the latest toast must be that
        // string.
        if (want instanceof Integer) {
            assertNull(i);
            assertEquals(a.getString((Integer) want), ShadowToast.getTextOfLatestToast());
            return i;
        }
        assertEquals(want, i.getIntExtra("from", 0) + " " + i.getStringExtra("ENCODE_DATA"));
        // Every create screen must target the same activity, with the ENCODE action and TEXT_TYPE.
        assertEquals(QRCreateResultActivity.class.getName() + " " + ENCODE + " TEXT_TYPE",
                i.getComponent().getClassName() + " " + i.getAction() + " " + i.getStringExtra("ENCODE_TYPE"));
        return i;
    }

    private static String str(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(image_view)).getDrawable()).getBitmap();
    }

    /** zxing's reading of the code, inside a white quiet zone. */
    private static String decode(Bitmap b) throws Exception {
        // Copies the bitmap into a canvas 40 px larger on each side, pre-filled with -1 (opaque
        // white). Offset q*W+q is the inner top-left and W is the row stride, so a 315 px code
        // gives a 395x395 input.
        int w = b.getWidth(), h = b.getHeight(), q = 40, W = w + 2 * q;
        int[] px = new int[W * (h + 2 * q)];
        Arrays.fill(px, -1);
        b.getPixels(px, q * W + q, W, 0, 0, w, h);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(W, h + 2 * q, px)))).getText();
    }

    /** The colour of the top-left finder pattern. */
    private static int ink(Bitmap b) {
        // Walks the diagonal from (0,0) until it meets a non-white pixel; an all-white diagonal
        // runs off the bitmap and throws.
        int k = 0;
        while (b.getPixel(k, k) == -1) k++;
        return b.getPixel(k, k);
    }

    private static ActivityController<QRCreateResultActivity> result(String data, int from) {
        // Builds the result screen directly, with TEXT_TYPE, the payload and the from value.
        return Robolectric.buildActivity(QRCreateResultActivity.class, new Intent(ENCODE)
                .putExtra("ENCODE_TYPE", "TEXT_TYPE").putExtra("ENCODE_DATA", data).putExtra("from", from)).setup();
    }

    @Test
    public void textBecomesAScannableCode() throws Exception {
        String text = "你好, QR 123";
        // Menu, text screen, check and result are chained; the text mixes Chinese, punctuation and
        // digits, and decoding the shown bitmap must return it unchanged.
        Activity r = start(check(open(menu(), text_item), SURE, "11 " + text, INPUT, text)).get();
        assertEquals(text, decode(shown(r)));
        // The title and content views together read the app name followed by the text.
        assertEquals(r.getString(app_name) + text, str(r.findViewById(article_title)) + str(r.findViewById(article_content)));
        assertEquals(View.GONE, r.findViewById(article_btn).getVisibility());
    }

    @Test
    public void eachScreenChecksItsInputAndBuildsItsPayload() throws Exception {
        Activity menu = menu();
        // An empty text field gives the null-text toast.
        check(open(menu, text_item), SURE, qr_text_create_toast_null, INPUT, "");
        Activity a = open(menu, url_create_btn);
        check(a, SURE, qr_url_create_toast_null, INPUT, "");
        check(a, SURE, qr_url_create_toast_error, INPUT, "example");
        // "example" is rejected, and a full http URL is wrapped as "URL:...;" with from 12.
        check(a, SURE, "12 URL:http://example.com/a;", INPUT, "http://example.com/a");
        a = open(menu, phone_create_btn);
        check(a, SURE, qr_telephone_create_toast_null, INPUT, "");
        // The +86 number is rejected, and an area-code number is sent as "TEL:...;".
        check(a, SURE, qr_telephone_create_toast_error, INPUT, "+8613800000000");
        check(a, SURE, "13 TEL:010-12345678;", INPUT, "010-12345678");
        a = open(menu, sms_create_btn);
        // The SMS screen's number field uses the id create_email_address.
        int to = create_email_address;
        check(a, NEXT, create_null_phone, to, "");
        check(a, NEXT, create_phone_format_error, to, "1234567890");
        check(a, NEXT, "14 SMSTO:13800000000", to, "13800000000");
        // Only the body is typed; the number stays from the previous call, and the body's colons
        // stay unescaped after SMSTO.
        check(a, NEXT, "14 SMSTO:13800000000:hi:there", BODY, "hi:there");
        // The email screen's address field has the same id as the menu row that opens the screen,
        // so one value serves both.
        a = open(menu, to = email_item);
        check(a, NEXT, create_null_email, to, "");
        check(a, NEXT, create_email_format_error, to, "a+b@example.com");
        check(a, NEXT, "16 MATMSG:TO:an@x.com;", to, "an@x.com");
        // Fields accumulate: BODY comes first, then SUB is inserted before it.
        check(a, NEXT, "16 MATMSG:TO:an@x.com;BODY:Yo;", BODY, "Yo");
        check(a, NEXT, "16 MATMSG:TO:an@x.com;SUB:Hi;BODY:Yo;", email_type_text, "Hi");
        // Semicolon, colon and backslash each get a backslash: "Hi; a:b" becomes "Hi\; a\:b" and
        // "c\d" becomes "c\\d" (doubled again in Java source).
        check(a, NEXT, "16 MATMSG:TO:an@x.com;SUB:Hi\\; a\\:b;BODY:c\\\\d;", email_type_text, "Hi; a:b", BODY, "c\\d");
        a = open(menu, namecard_create_btn);
        // No fields at all: the name is required first.
        check(a, FINISH, error_name_requiered);
        // Each call corrects the field that last failed and adds a new invalid one, so errors are
        // reported in the order name, phone, work phone, mobile, email, URL.
        check(a, FINISH, error_tel, edit_name, "Ann", edit_phone, "12");
        check(a, FINISH, error_workphone, edit_phone, "010-12345678", edit_workphone, "x");
        check(a, FINISH, error_mobilephone, edit_workphone, "0755-1234567", edit_mobilephone, "+1");
        check(a, FINISH, error_email, edit_mobilephone, "13800000000", edit_email, "a@b");
        check(a, FINISH, error_url, edit_email, "an@x.com", edit_url, "bad");
        // A valid card gives MECARD fields in the order N, ORG, TIL, three TELs, ADR, EMAIL, URL.
        check(a, FINISH, "10 MECARD:N:Ann;ORG:Acme;TIL:Boss;TEL:010-12345678;TEL:0755-1234567;TEL:13800000000;ADR:Road 1;"
                + "EMAIL:an@x.com;URL:www.example.com;", edit_url, "www.example.com", edit_org, "Acme", edit_title,
                "Boss", edit_address, "Road 1");
        String card = check(a, FINISH, "10 MECARD:N:Ann\\;B;ORG:A\\:c\\\\d;TIL:Boss;TEL:010-12345678;TEL:0755-1234567;"
                + "TEL:13800000000;ADR:Road 1;EMAIL:an@x.com;URL:www.example.com;", edit_name, "Ann;B", edit_org, "A:c\\d")
                .getStringExtra("ENCODE_DATA");
        // zxing's MECARD parser undoes the escaping, giving back "Ann;B" and "A:c\d".
        AddressBookParsedResult read = (AddressBookParsedResult) ResultParser.parseResult(
                new Result(card, null, null, BarcodeFormat.QR_CODE));
        assertEquals("Ann;B A:c\\d Road 1", read.getNames()[0] + " " + read.getOrg() + " " + read.getAddresses()[0]);
        ((ClipboardManager) menu.getSystemService(Activity.CLIPBOARD_SERVICE)).setText("copied");
        a = open(menu, clip_create_btn);
        // "copied" has 6 characters, so the counter reads 200 - 6 = 194 of 200.
        assertEquals("copied 194/200", str(a.findViewById(textItem)) + " " + str(a.findViewById(codeItemCount)));
        check(a, FINISH, error_clip, textItem, "");
        // The clip payload is sent raw, without a prefix, with from 15.
        check(a, FINISH, "15 copied 2", textItem, "copied 2");
    }

    @Test
    public void countersCountDownAndCapTheText() throws Exception {
        Activity menu = menu();
        // Each case lists the menu row, the text field, the counter view and the length limit.
        int[][] cases = {{text_item, INPUT, tv_qrtext_create_maxlength, 200},
                {sms_create_btn, BODY, create_mail_title, 140}, {email_item, BODY, create_mail_title, 200},
                {clip_create_btn, textItem, codeItemCount, 200}};
        for (int[] c : cases) {
            Activity a = open(menu, c[0]);
            EditText field = a.findViewById(c[1]);
            View counter = a.findViewById(c[2]);
            field.setText("abcde");
            // Five characters leave limit - 5, e.g. "135/140" for SMS.
            assertEquals((c[3] - 5) + "/" + c[3], str(counter));
            field.setText("x".repeat(c[3] + 5));
            // Limit + 5 characters are cut back to the limit, and the counter reaches 0.
            assertEquals(c[3], str(field).length());
            assertEquals("0/" + c[3], str(counter));
        }
    }

    private static void touch(View v, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // One single-pointer event at x, y, with the down time equal to the event time.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void colourBarRecoloursAndSizesResize() throws Exception {
        QRCreateResultActivity r = result("colour me", 11).get();
        View bar = r.findViewById(mylist), left = r.findViewById(article_btn_left_icon),
                right = r.findViewById(article_btn_right_icon);
        // On first display the left arrow is GONE and the right one VISIBLE.
        assertEquals(View.GONE + " " + View.VISIBLE, left.getVisibility() + " " + right.getVisibility());
        int[] at = new int[2];
        ((ViewGroup) bar).getChildAt(0).getLocationOnScreen(at);
        // The tap lands 40 px right of and below the first swatch's on-screen top-left corner.
        int y = at[1] + 40;
        touch(bar, ACTION_DOWN, at[0] + 40, y);
        touch(bar, ACTION_UP, at[0] + 40, y);
        // 500 ms of looper time lets the tap and the recolouring run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first swatch turns the code red, and the red code still decodes.
        assertEquals(0xFFFF0000, ink(shown(r)));
        assertEquals("colour me", decode(shown(r)));
        // A drag from x = 440 down to 0 in 40 px steps, 12 events in all, scrolls the bar;
        // afterwards the arrows have swapped.
        for (int x = 440; x >= 0; x -= 40) {
            touch(bar, x == 440 ? ACTION_DOWN : ACTION_MOVE, x, y);
        }
        touch(bar, ACTION_UP, 0, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE + " " + View.GONE, left.getVisibility() + " " + right.getVisibility());

        ViewGroup sizes = r.findViewById(size_list);
        // At 480 px the large, medium and small buttons give 315, 210 and 105 px codes; the loop
        // runs from small to large.
        int[] labels = {size_large, size_medium, size_small}, sides = {315, 210, 105};
        for (int k = 2; k >= 0; k--) {
            View b = sizes.getChildAt(k);
            assertEquals(r.getString(labels[k]), str(b));
            b.performClick();
            assertEquals(sides[k], shown(r).getWidth());
            // Resizing keeps the chosen red and a decodable code.
            assertEquals(0xFFFF0000, ink(shown(r)));
            assertEquals("colour me", decode(shown(r)));
        }
    }

    @Test
    public void saveShareAndBackRemovesTheTempFolder() throws Exception {
        ActivityController<QRCreateResultActivity> c = result("share me", 12);
        QRCreateResultActivity r = c.get();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures the bytes written to the gallery URI with id 1, where saving must write.
        shadowOf(r.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        r.findViewById(save_layout).performClick();
        assertEquals(r.getString(save_success), ShadowToast.getTextOfLatestToast());
        Bitmap gallery = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(315 + 2 * 82, gallery.getWidth()); // white border to the screen width
        assertEquals("share me", decode(gallery));
        // The border goes only on the saved copy; the shown bitmap stays 315 px.
        assertEquals(315, r.getBitmap().getWidth());

        r.findViewById(share_layout).performClick();
        // The toast is cleared first, so the one checked next comes from share item 0, which saves
        // again.
        ShadowToast.reset();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(r.getString(save_success), ShadowToast.getTextOfLatestToast());
        r.findViewById(share_layout).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // Share item 1 starts a chooser whose EXTRA_INTENT is the send intent.
        Intent send = shadowOf(r).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND, send.getAction());
        assertEquals("share me", send.getStringExtra(EXTRA_TEXT));
        // The shared stream is a PNG file on disk that decodes back to the text.
        File png = new File(((Uri) send.getParcelableExtra(EXTRA_STREAM)).getPath());
        assertEquals("share me", decode(BitmapFactory.decodeFile(png.getPath())));

        r.findViewById(titlebar_btn_back).performClick();
        assertTrue(r.isFinishing());
        // Destroying the finished screen deletes the folder that held the shared PNG.
        c.pause().stop().destroy();
        assertFalse(png.getParentFile().exists());
    }

    /** The rows' values; separators, between rows only, keep 18 dp side margins. */
    private static String rows(Activity r) {
        ViewGroup list = r.findViewById(article_content_layout);
        // Rows and separators alternate, starting and ending with a row, so the child count is
        // odd.
        assertEquals(1, list.getChildCount() % 2);
        String out = "";
        for (int k = 0; k < list.getChildCount(); k++) {
            View v = list.getChildAt(k);
            if (k % 2 == 1) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
                // 27 px is 18 dp at hdpi's 1.5 density.
                assertTrue(lp.leftMargin == 27 && lp.rightMargin == 27);
            } else {
                // Each row's value comes from its email_content_view, followed by "|".
                out += str(v.findViewById(email_content_view)) + "|";
            }
        }
        return out;
    }

    @Test
    public void smsAndEmailCodesShowTheirRowsAndSend() throws Exception {
        Activity sms = result("SMSTO:13800000000:hi:there", 14).get();
        assertEquals(sms.getString(send_sms), str(sms.findViewById(article_btn)));
        // An SMS payload shows two rows, the number and the body.
        assertEquals("13800000000|hi:there|", rows(sms));
        sms.findViewById(article_btn).performClick();
        Intent sent = shadowOf(sms).getNextStartedActivity();
        // Sending uses ACTION_SENDTO with "smsto:" data and the whole payload as sms_body.
        assertEquals(ACTION_SENDTO + " smsto: SMSTO:13800000000:hi:there",
                sent.getAction() + " " + sent.getDataString() + " " + sent.getStringExtra("sms_body"));

        Activity mail = result("MATMSG:TO:an@x.com;SUB:Hi\\; a\\:b;BODY:c\\\\d;", 16).get();
        assertEquals(mail.getString(send_email), str(mail.findViewById(article_btn)));
        // The mail rows show the address, subject and body with their escapes removed.
        assertEquals("an@x.com|Hi; a:b|c\\d|", rows(mail));
        mail.findViewById(article_btn).performClick();
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND, send.getAction());
        // The chooser wraps ACTION_SEND carrying the unescaped address, subject and body.
        assertEquals("an@x.com Hi; a:b c\\d", send.getStringArrayExtra(EXTRA_EMAIL)[0] + " "
                + send.getStringExtra(EXTRA_SUBJECT) + " " + send.getStringExtra(EXTRA_TEXT));
    }
}
