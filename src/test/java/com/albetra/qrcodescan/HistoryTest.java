/*
 * Robolectric tests of the scan history screen. Each test seeds BarcodeCacheManager the way the
 * scanner and result screens do, through scan and result, then calls open, which starts the home
 * screen and clicks its history button. The tests then check the list rows, the taps, edit mode,
 * the deletions and the image worker threads. setUp replaces the manager singleton before every
 * test, so each test starts from a new manager. The row and tap helpers shift every index by one,
 * because adapter position 0 is not a record.
 */
package com.albetra.qrcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.qrcodescan.activity.BarcodeHistoryActivity;
import com.albetra.qrcodescan.activity.MainActivity;
import com.albetra.qrcodescan.activity.ResultGoodPriceActivity;
import com.albetra.qrcodescan.activity.ResultQRCodeActivity;
import com.albetra.qrcodescan.model.ScanRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import fmserver.Server;

/** The scan history, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    /**
     * Durations in milliseconds, used to backdate rows through ago; MIN is 60,000 ms.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private Server server;
    private BarcodeCacheManager cm;
    private BarcodeHistoryActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The host's storage state; the singleton outlives the test's application, so it is made anew.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static singleton by reflection so that getInstance at the end of setUp builds
        // a new manager for this test's application.
        Field instance = BarcodeCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        cm = BarcodeCacheManager.getInstance();
    }

    @After
    public void tearDown() {
        // Only the listing test starts a server, so the field is null in the other tests.
        if (server != null) {
            server.stop();
        }
    }

    /** As the scanner saves a code: its thumbnail under the text's MD5, then the history row. */
    private String scan(int type, String text, String date) {
        // The MD5 of the text keys the thumbnail, the history row, the cache path and the result
        // screen's session extra.
        String md5 = QRApplication.getInstance().getFMUtil().getMD5Str(text);
        // A 4×4 bitmap is the smallest useful thumbnail; its width lets the listing test tell it
        // apart from the downloaded product image.
        cm.saveBitmap(md5, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false);
        cm.saveHistory(new ScanRecord(type, text, "", "", md5, date, -1, "", "", "", ""));
        return md5;
    }

    /** As the result screen saves it next (ResultQRCodeActivity: session = MD5 of the text). */
    private void result(int type, String text, String summary) {
        String md5 = QRApplication.getInstance().getFMUtil().getMD5Str(text);
        // Uses the same MD5 as scan and an empty date. The listing test expects the row to show
        // this type and summary together with the date that scan stored.
        cm.saveHistory(new ScanRecord(type, text, summary, "", md5, "", -1, "", "", "", ""));
    }

    /** A date written the way getCurrentDateTime writes it, this long ago. */
    private static String ago(long ms) {
        // Months are zero-based in Calendar, hence the +1. Minutes get two digits and hours do
        // not, so 9:05 is written "9:05".
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() - ms);
        int min = c.get(Calendar.MINUTE);
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
                + c.get(Calendar.HOUR_OF_DAY) + ":" + (min < 10 ? "0" : "") + min;
    }

    private void open() {
        // setup() runs the home screen through create, start and resume so that its buttons can be
        // clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.code_history).performClick();
        // The intent fired by the click carries any extras, so the history screen is built from it
        // as if the app had started it.
        Intent next = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(BarcodeHistoryActivity.class, next).setup().get();
        list = activity.findViewById(R.id.barcode_history_list);
    }

    /** Row i (0 = newest), built by the list's adapter. */
    private View row(int i) {
        // Adapter position 0 is not a record, which is why the listing test sees 7 items for 6
        // records.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void tap(View row, int i) {
        // Position and id are both shifted by one, to match row().
        list.performItemClick(row, i + 1, i + 1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void listsNewestFirstWithLabelsAndDatesAndReopens() throws InterruptedException {
        // A null data file makes the stub server use its default data; the product image URL
        // points at it.
        server = AppTestSupport.startServer(null);
        // Sleeps until the clock's second is between 1 and 40. Dates are stamped to the minute,
        // and labels like "刚刚" and "5分钟前" must be read in the same minute. At second 45, for
        // example, the loop waits about 16 s until second 1 of the next minute.
        while (System.currentTimeMillis() / 1000 % 60 == 0 || System.currentTimeMillis() / 1000 % 60 > 40) {
            Thread.sleep(100); // the rows must be drawn within the minute their dates are stamped in
        }
        // These calendars give the expected absolute labels of the 400-day and 40-day rows.
        Calendar old = Calendar.getInstance();
        old.setTimeInMillis(System.currentTimeMillis() - 400 * DAY);
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(System.currentTimeMillis() - 40 * DAY);
        scan(-1, "MECARD:N:Li;;", ago(400 * DAY));
        result(1, "MECARD:N:Li;;", "Li");
        scan(-1, "144digits", ago(40 * DAY));
        result(4, "144digits", "G123");
        scan(-1, "http://a.example/x", ago(2 * DAY));
        result(2, "http://a.example/x", "http://a.example/x");
        // The second save, under the same MD5, adds the image URL and the product name to this
        // type-0 row.
        String goods = scan(0, "6901234567892", ago(3 * HOUR));
        cm.saveHistory(new ScanRecord(server.baseUrl() + "files/goods.png", 0, "6901234567892", "矿泉水 550ml", "",
                goods, "", -1, "", "", "", ""));
        scan(0, "96385074", ago(5 * MIN));
        // The date comes from the manager itself so that the curDate extra can be compared
        // exactly.
        String date = cm.getCurrentDateTime();
        String plain = scan(-1, "hello", date);
        result(3, "hello", "hello");
        open();

        // Six distinct records plus the leading item give 7.
        assertEquals(7, list.getAdapter().getCount());
        // Expected type, summary and date label, newest first. Within a day the label is relative,
        // 2 days gives "2天前", 40 days gives month and day, and 400 days adds the year. The null
        // entries are the two barcode rows, which use other view ids and are checked below.
        String[][] links = {{"文本", "hello", "刚刚"}, null, null, {"网址", "http://a.example/x", "2天前"},
                {"火车票", "G123", (month.get(Calendar.MONTH) + 1) + "月" + month.get(Calendar.DAY_OF_MONTH) + "日"},
                {"名片", "Li", old.get(Calendar.YEAR) + "年" + (old.get(Calendar.MONTH) + 1) + "月"
                        + old.get(Calendar.DAY_OF_MONTH) + "日"}};
        for (int i = 0; i < links.length; i++) {
            if (links[i] != null) {
                View v = row(i);
                assertEquals(links[i][0], text(v, R.id.content_type_tv));
                assertEquals(links[i][1], text(v, R.id.content_url_desc));
                assertEquals(links[i][2], text(v, R.id.content_date));
            }
        }
        // A barcode with no product info shows the code in record_date and "无内容" as its text.
        View noInfo = row(1);
        assertEquals("96385074", text(noInfo, R.id.record_date));
        assertEquals("无内容", text(noInfo, R.id.record_text));
        assertEquals("5分钟前", text(noInfo, R.id.content_date));
        View product = row(2);
        assertEquals("6901234567892", text(product, R.id.record_date));
        assertEquals("矿泉水 550ml", text(product, R.id.record_text));
        assertEquals("3小时前", text(product, R.id.content_date));
        ImageView img = product.findViewById(R.id.content_img);
        // Waits for the product image to load; a width of 200 separates it from the 4×4 thumbnail.
        assertTrue(AppTestSupport.await(() -> img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 200));

        // A product row opens the price screen with the barcode extra.
        tap(product, 2);
        Intent price = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultGoodPriceActivity.class.getName(), price.getComponent().getClassName());
        assertEquals("6901234567892", price.getStringExtra("barcode"));
        // A text row opens the QR result screen with its text, its MD5 as session and its stored
        // date.
        tap(row(0), 0);
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("hello", qr.getStringExtra("text"));
        assertEquals(plain, qr.getStringExtra("session"));
        assertEquals(date, qr.getStringExtra("curDate"));
    }

    @Test
    public void editModeSelectsDeletesSelectedAndBackLeavesEditFirst() {
        // All three rows have the same timestamp, so the newest-first order comes from the order
        // in which they were saved: c, b, a.
        String a = scan(0, "11111111", ago(HOUR));
        String b = scan(0, "22222222", ago(HOUR));
        String c = scan(0, "33333333", ago(HOUR));
        open();
        // Edit mode shows the bottom bar and a checkbox on each row.
        click(R.id.edit_history);
        assertEquals(View.VISIBLE, visibility(R.id.edit_history_bar));
        View first = row(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.cb_btn).getVisibility());
        TextView delete = activity.findViewById(R.id.delete_history_button);
        // In edit mode a tap toggles selection, and the delete label counts the selected rows.
        // Tapping the first row again brings the count back to 1.
        tap(first, 0);
        assertEquals("删除(1)", delete.getText().toString());
        tap(row(1), 1);
        assertEquals("删除(2)", delete.getText().toString());
        tap(first, 0);
        assertEquals("删除(1)", delete.getText().toString());

        // Back in edit mode only leaves edit mode and clears the selection; the screen stays open.
        back();
        assertFalse(activity.isEditMode());
        assertTrue(activity.getSelectedCodes().isEmpty());
        assertEquals(View.GONE, visibility(R.id.edit_history_bar));
        assertFalse(activity.isFinishing());

        click(R.id.edit_history);
        // Row 1 is b, the middle record.
        tap(row(1), 1);
        click(R.id.delete_history_button);
        assertFalse(activity.isEditMode());
        // Two records remain plus the leading item. Only b's row and thumbnail file are gone.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("33333333", text(row(0), R.id.record_date));
        assertEquals("11111111", text(row(1), R.id.record_date));
        assertEquals(2, cm.getHistory().size());
        assertFalse(new File(cm.getCachePath(b)).exists());
        assertTrue(new File(cm.getCachePath(a)).exists() && new File(cm.getCachePath(c)).exists());
        // Outside edit mode, back finishes the screen.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAllAsksThenEmpties() {
        String a = scan(0, "11111111", ago(HOUR));
        scan(-1, "hello", ago(HOUR));
        open();
        assertEquals(View.GONE, visibility(R.id.history_empty_layout));
        click(R.id.edit_history);
        click(R.id.delete_all_history_button);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Cancel in the confirmation dialog leaves both records.
        AppTestSupport.findButton(dialog, "取消").performClick();
        assertEquals(2, cm.getHistory().size());

        click(R.id.delete_all_history_button);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Confirming empties the history and the thumbnails, leaves edit mode and switches to the
        // empty layout.
        AppTestSupport.findButton(dialog, "确定").performClick();
        assertFalse(activity.isEditMode());
        assertTrue(cm.getHistory().isEmpty());
        assertFalse(new File(cm.getCachePath(a)).exists());
        assertEquals(View.VISIBLE, visibility(R.id.history_empty_layout));
        assertEquals(View.GONE, visibility(R.id.barcode_history_list));
        assertEquals(View.GONE, visibility(R.id.edit_history));
        assertEquals(View.GONE, visibility(R.id.edit_history_bar));
        assertTrue(((ImageView) activity.findViewById(R.id.empty_history_image)).getDrawable() != null);

        click(R.id.back_button);
        assertTrue(activity.isFinishing());
    }

    /** Rows with images share one request queue: binding more rows starts no more worker threads. */
    @Test
    public void rowImagesShareOneRequestQueue() {
        // Eight rows with image URLs, alternating types 0 and 1.
        for (int i = 0; i < 8; i++) {
            cm.saveHistory(new ScanRecord("http://localhost:1/" + i + ".png", i % 2, "1111111" + i, "x", "", "f" + i,
                    ago(HOUR), -1, "", "", "", ""));
        }
        open();
        // Counts the image worker threads before any row is bound.
        long before = queueThreads();
        for (int i = 0; i < 8; i++) {
            row(i);
        }
        // Binding eight image rows may add at most four worker threads.
        assertTrue(queueThreads() - before <= 4);
    }

    private static long queueThreads() {
        // Counts the live threads whose name is exactly "fmutils-queue".
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("fmutils-queue")).count();
    }

    /** An upgrade drops and re-creates the history table. */
    @Test
    public void upgradeRecreatesTheHistoryTable() {
        scan(0, "11111111", ago(HOUR));
        BarcodeHistoryOpenHelper helper = new BarcodeHistoryOpenHelper(QRApplication.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Calls onUpgrade directly from version 1 to 2 on the open database. The row saved just
        // before must then be gone.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "barcodeHistory"));
        helper.close();
    }
}
