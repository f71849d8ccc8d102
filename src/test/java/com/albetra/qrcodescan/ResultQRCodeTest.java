/*
 * Drives ResultQRCodeActivity under Robolectric with one decoded string per case and checks what
 * the screen makes of it: the rows it builds, their backgrounds, arrows and icon colours, the
 * history record it writes, and the intents or dialogs its buttons produce. Each case opens the
 * activity with scan() or open() and reads the layout back with rows() and icons().
 * assertHistory() then finds the history entry under the MD5 of the text, or under the session key
 * for a history opening. Intents started by a click are taken one at a time from the shadow's
 * queue, so each started() call consumes the intent it checks.
 */
package com.albetra.qrcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract.Intents.Insert;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.qrcodescan.activity.QRCaptureActivity;
import com.albetra.qrcodescan.activity.QRWebviewActivity;
import com.albetra.qrcodescan.activity.ResultQRCodeActivity;
import com.albetra.qrcodescan.model.ScanRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The result screen shows each kind of decoded text as rows, records it in the history, and acts on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultQRCodeTest {
    /**
     * Passed as "curDate" and expected back unchanged in the scan-date view, so any fixed string
     * works.
     */
    private static final String DATE = "5-6 7:08";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The screen as the scanner opens it: text, curDate and from=1. */
    private static ResultQRCodeActivity scan(String text) {
        // A "from" of 1 marks an opening by the scanner. The plain-text case shows that with it
        // the scan button only finishes the screen, while a history opening, which leaves it out,
        // starts the scanner.
        return open(new Intent().putExtra("text", text).putExtra("curDate", DATE).putExtra("from", 1));
    }

    private static ResultQRCodeActivity open(Intent intent) {
        // Callers build the intent empty, so the component is set here. setup() runs create, start
        // and resume, so the rows exist before the test reads them.
        intent.setClass(RuntimeEnvironment.getApplication(), ResultQRCodeActivity.class);
        return Robolectric.buildActivity(ResultQRCodeActivity.class, intent).setup().get();
    }

    private static String md5(String text) {
        // A scan's history row is keyed by the MD5 of the decoded text from the app's own helper,
        // so the key must be computed the same way for assertHistory() to find it.
        return QRApplication.getInstance().getFMUtil().getMD5Str(text);
    }

    /** Rows between header and last part: title+subtitle/background, ">" for an arrow. */
    private List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        LinearLayout layout = a.findViewById(R.id.result_layout);
        // Child 0 of result_layout is the header and the last child is not a row, which is why the
        // loop starts at 1 and stops one before the count. A layout with only those two gives an
        // empty list.
        for (int i = 1; i < layout.getChildCount() - 1; i++) {
            View row = layout.getChildAt(i);
            // The background's resource name, such as result_contact_item_middle_bg, is cut down
            // to "middle", so expectations read top, middle, bottom, or single for a one-row card.
            String bg = ctx.getResources().getResourceEntryName(shadowOf(row.getBackground()).getCreatedFromResId());
            // Title and subtitle are joined without a separator, so "姓名" and "Anna Smith" give
            // "姓名Anna Smith/top"; ">" is appended only when the arrow is visible.
            out.add(text(row, R.id.result_action_title) + text(row, R.id.result_action_sub_title) + "/"
                    + bg.replace("result_contact_item_", "").replace("_bg", "")
                    + (row.findViewById(R.id.result_action_arrow).getVisibility() == View.VISIBLE ? ">" : ""));
        }
        return out;
    }

    private static View row(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.result_layout)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Row icon colours (qr_* are colours), 0 when hidden. */
    private List<Integer> icons(Activity a) {
        List<Integer> out = new ArrayList<>();
        // Indices start at 1 to match rows(), so icons(a).get(0) belongs to row(a, 1). rows(a) is
        // rebuilt on each pass of the loop.
        for (int i = 1; i <= rows(a).size(); i++) {
            ImageView iv = row(a, i).findViewById(R.id.result_action_icon);
            // A hidden icon counts as 0, which the link case expects for all four rows. A shown
            // icon must hold a ColorDrawable or the cast fails.
            out.add(iv.getVisibility() == View.VISIBLE ? ((ColorDrawable) iv.getDrawable()).getColor() : 0);
        }
        return out;
    }

    private static Bitmap thumb(Activity a) {
        // Compared by bitmap content: the no_photo drawable for a fresh scan, or a bitmap saved in
        // the cache beforehand under the same key.
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.result_thumbnail_iv)).getDrawable()).getBitmap();
    }

    private int color(int id) {
        // Reads the colour of a qr_* drawable, so expectations compare against the resource and
        // not a literal.
        return ((ColorDrawable) ctx.getDrawable(id)).getColor();
    }

    /** The history row under this key. */
    private static void assertHistory(String key, String text, int type, String summary) {
        // Stops at the first record whose file path equals the key. Text, type and display summary
        // must all match, and no match fails the test.
        for (Object o : new BarcodeCacheManager().getHistory()) {
            ScanRecord r = (ScanRecord) o;
            if (key.equals(r.getFilePath())) {
                assertEquals(text, r.getTypeDetail());
                assertEquals(type, r.getType());
                assertEquals(summary, r.getDisplayContent());
                return;
            }
        }
        fail("no history row for " + text);
    }

    private static Intent started(Activity a) {
        // Removes the intent from the queue: a second call returns the next one or null, which is
        // how the tests prove that nothing started before a confirm.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Checks the last MessageDialog's message, then presses a button. */
    private static void answer(String message, String button) {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Button b = AppTestSupport.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        // The message TextView is taken as the first child of the button's grandparent, so this
        // relies on the MessageDialog's view nesting.
        assertEquals(message, ((TextView) ((ViewGroup) b.getParent().getParent()).getChildAt(0)).getText().toString());
        b.performClick();
    }

    @Test
    public void vCard40IsParsedByHandAndDialsAfterConfirm() {
        String card = "BEGIN:VCARD\nVERSION:4.0\nN:Smith;Anna;;;\nFN:Anna S.\nTEL;TYPE=cell:tel:+15550001\n"
                + "TEL;TYPE=work:tel:+15550002\nEMAIL:anna@mail.example.com\nORG:Example Co\nEND:VCARD";
        ResultQRCodeActivity a = scan(card);
        // Rows come in this order: name, display name, the work phone before the cell phone
        // although the card lists cell first, email, company. Only phone and email rows carry an
        // arrow.
        assertEquals(List.of("姓名Anna Smith/top", "显示名Anna S./middle", "工作电话+15550002/middle>",
                "手机+15550001/middle>", "邮箱anna@mail.example.com/middle>", "公司Example Co/bottom"), rows(a));
        assertEquals(List.of(color(R.drawable.qr_user), color(R.drawable.qr_user), color(R.drawable.qr_call),
                color(R.drawable.qr_mobile), color(R.drawable.qr_mail), color(R.drawable.qr_goto)), icons(a));
        assertEquals(DATE, text(a, R.id.result_scan_date_tv));
        assertTrue(thumb(a).sameAs(QRApplication.getInstance().getBitmapHelper().getBitmap(R.drawable.no_photo)));
        // The history summary is the first two rows joined by a newline. Type 1 is shared by the
        // vCard, MECARD and CARD cases.
        assertHistory(md5(card), card, 1, "姓名Anna Smith\n显示名Anna S.");

        // Row 4 is the mobile row, so the number dialled is +15550001. Nothing starts until the
        // confirm dialog is answered.
        row(a, 4).performClick();
        assertNull(started(a));
        answer("是否拨打+15550001?", "确定");
        Intent dial = started(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550001", dial.getDataString());
    }

    @Test
    public void vCard21And30GoToTheLibraryAndABrokenCardIsText() {
        String v30 = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\nTEL;TYPE=HOME,VOICE:555-1000\nTEL;TYPE=WORK,FAX:555-2000\n"
                + "EMAIL;TYPE=INTERNET:john@mail.example.com\nEND:VCARD";
        ResultQRCodeActivity a = scan(v30);
        // The fax row has no arrow, while the voice number and email rows do.
        assertEquals(List.of("姓名John Doe/top", "住宅电话555-1000/middle>", "传真555-2000/middle",
                "邮箱john@mail.example.com/bottom>"), rows(a));
        assertHistory(md5(v30), v30, 1, "姓名John Doe\n住宅电话555-1000");
        // Tapping the email row sends to the address, with the whole card as the mail text.
        row(a, 4).performClick();
        Intent mail = started(a);
        assertEquals("mailto:john@mail.example.com", mail.getDataString());
        assertEquals(v30, mail.getStringExtra(Intent.EXTRA_TEXT));

        String v21 = "BEGIN:VCARD\nVERSION:2.1\nN:Roe;Jane\nTEL;CELL:555-3000\nEND:VCARD";
        assertEquals(List.of("姓名Jane Roe/top", "手机555-3000/bottom>"), rows(scan(v21)));
        assertHistory(md5(v21), v21, 1, "姓名Jane Roe\n手机555-3000");

        // Without END:VCARD the text falls back to plain text, type 3, and is shown and summarised
        // verbatim.
        String broken = "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John";
        a = scan(broken);
        assertEquals(broken, text(a, R.id.result_text_tv));
        assertHistory(md5(broken), broken, 3, broken);
    }

    @Test
    public void meCardIsAContactAndSharesBySmsOrEmail() {
        String card = "MECARD:N:Kim Lee;TEL:5551111;TEL:5552222;EMAIL:kim@mail.example.com;NOTE:hi there;;";
        ResultQRCodeActivity a = scan(card);
        assertEquals(List.of("姓名Kim Lee/top", "电话5551111/middle>", "电话5552222/middle>",
                "邮箱kim@mail.example.com/middle>", "备注hi there/bottom"), rows(a));
        assertHistory(md5(card), card, 1, "姓名Kim Lee\n电话5551111");

        String[] to = {"smsto:", "mailto:"};
        // Each pass taps share again because choosing an item closes the list. Item 0 goes by SMS
        // with the card in "sms_body"; item 1 goes by email with the card in EXTRA_TEXT.
        for (int item = 0; item < 2; item++) {
            a.findViewById(R.id.result_share_layout).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent sent = started(a);
            assertEquals(Intent.ACTION_SENDTO, sent.getAction());
            assertEquals(to[item], sent.getDataString());
            assertEquals(card, sent.getStringExtra(item == 0 ? "sms_body" : Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void cardIsAContactAndSavesItsFields() {
        String card = "CARD:N:Wu Fang;M:13800000000;EM:fang@mail.example.com;COR:Acme;TIL:Boss;";
        ResultQRCodeActivity a = scan(card);
        assertEquals(List.of("姓名Wu Fang/top", "手机13800000000/middle>", "邮箱fang@mail.example.com/middle>",
                "公司Acme/middle", "职位Boss/bottom"), rows(a));
        assertHistory(md5(card), card, 1, "姓名Wu Fang\n手机13800000000");

        // Save opens a raw-contact insert in which each parsed field lands in its matching Insert
        // extra.
        a.findViewById(R.id.result_save_layout).performClick();
        Intent save = started(a);
        assertEquals(Intent.ACTION_INSERT + " vnd.android.cursor.dir/raw_contact", save.getAction() + " " + save.getType());
        assertEquals("Wu Fang", save.getStringExtra(Insert.NAME));
        assertEquals("13800000000", save.getStringExtra(Insert.PHONE));
        assertEquals("fang@mail.example.com", save.getStringExtra(Insert.EMAIL));
        assertEquals("Acme", save.getStringExtra(Insert.COMPANY));
        assertEquals("Boss", save.getStringExtra(Insert.JOB_TITLE));

        // A card with one field gets the single background instead of top and bottom.
        assertEquals(List.of("姓名Solo/single"), rows(scan("CARD:N:Solo;")));
    }

    @Test
    public void trainTicketShowsItsRowsAndHelp() {
        // The string is 8 + 129 + 7 = 144 digits. The leading 27 becomes the letter B before the
        // number 123456, and the digits 0830 in the last seven become the departure time 08时30分.
        String ticket = "27123456" + "0".repeat(129) + "0830000";
        ResultQRCodeActivity a = scan(ticket);
        assertEquals(List.of("车票号：B123456/top", "发车时间：08时30分/bottom"), rows(a));
        // Tickets hide the scan-date view.
        assertEquals(View.GONE, a.findViewById(R.id.result_scan_date_tv).getVisibility());
        assertHistory(md5(ticket), ticket, 4, "车票号：B123456\n发车时间：08时30分");
        // The help button opens the in-app web viewer on the train-ticket help page.
        a.findViewById(R.id.go_about_layout).performClick();
        Intent help = started(a);
        assertEquals(QRWebviewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://page.example/help/Train_ticket.htm", help.getStringExtra("url"));

        // Type 52 is past "A…Z": the number keeps its digits only.
        assertEquals("车票号：123456/top", rows(scan("52" + ticket.substring(2))).get(0));
    }

    @Test
    public void linksAndEmailsOpenThePageOrAMail() {
        String text = "See https://a.example/x, www.b.example weixin.qq.com/r/k bob@mail.example.com";
        ResultQRCodeActivity a = scan(text);
        assertEquals(List.of("网址https://a.example/x/top>", "网址http://www.b.example/middle>",
                "网址http://weixin.qq.com/r/k/middle>", "Email:bob@mail.example.com/bottom>"), rows(a));
        assertEquals(List.of(0, 0, 0, 0), icons(a));
        assertHistory(md5(text), text, 2, "网址https://a.example/x\n网址http://www.b.example");

        // The click path reads the network state from the application, so it is set before the
        // clicks. With 211, row 1 opens the web viewer on the link, while the weixin row opens an
        // ACTION_VIEW intent instead.
        QRApplication.getInstance().setNetworkState(211);
        row(a, 1).performClick();
        Intent page = started(a);
        assertEquals(QRWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://a.example/x", page.getStringExtra("url"));
        row(a, 3).performClick();
        assertEquals(Intent.ACTION_VIEW, started(a).getAction());
        row(a, 4).performClick();
        assertEquals("mailto:bob@mail.example.com", started(a).getDataString());

        // With 213 no page opens, and the network message must be confirmed first.
        QRApplication.getInstance().setNetworkState(213);
        row(a, 2).performClick();
        assertNull(started(a));
        answer("网络不可用，请检查网络连接", "确定");
    }

    @Test
    public void plainTextCopiesAndScansAgainByWhereItCameFrom() {
        String text = " hello world ";
        // A red 100×100 bitmap saved under the text's key before the screen opens becomes the
        // thumbnail, checked at pixel (50, 50).
        Bitmap cached = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cached.eraseColor(Color.RED);
        BarcodeCacheManager.getInstance().saveBitmap(md5(text), cached, true);
        ResultQRCodeActivity a = scan(text);
        assertEquals(text, text(a, R.id.result_text_tv));
        assertEquals(View.GONE, a.findViewById(R.id.result_count_tv).getVisibility());
        assertEquals(Color.RED, thumb(a).getPixel(50, 50));
        assertHistory(md5(text), text, 3, text);

        // Copy stores the trimmed text, so " hello world " reaches the clipboard as "hello world".
        a.findViewById(R.id.result_copy_layout).performClick();
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("hello world", ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // Opened with from=1, scan again starts nothing and only finishes the screen.
        a.findViewById(R.id.scan_btn).performClick();
        assertNull(started(a));
        assertTrue(a.isFinishing());

        // From the history: the session is the key; "scan again" opens the scanner.
        a = open(new Intent().putExtra("text", "note").putExtra("session", "s1").putExtra("curDate", DATE));
        // Without "from" and with "session", the history row is keyed by the session string
        // instead of the MD5.
        assertHistory("s1", "note", 3, "note");
        // Here scan again starts the capture screen with the SCAN action.
        a.findViewById(R.id.scan_btn).performClick();
        Intent again = started(a);
        assertEquals(QRCaptureActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", again.getAction());
        // The back button and the back key both finish the screen.
        a.findViewById(R.id.back_button).performClick();
        assertTrue(a.isFinishing());
        a = scan("other");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
