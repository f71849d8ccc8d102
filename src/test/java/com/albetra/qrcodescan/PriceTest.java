/*
 * Tests the price screen when it is opened with only a barcode extra, and holds helpers that the
 * other test classes import statically. start resets the history singleton and starts the fake
 * server, and open launches any screen from an intent. texts, row, shown and answer read views and
 * dialogs, and settle lets background replies reach the main thread. assertCancels holds a reply
 * back to check that closing the loading dialog drops it. The tests cover a full reply with every
 * section, reply codes that end in a dialog, and cancelling.
 */
package com.albetra.qrcodescan;

import static com.albetra.qrcodescan.AppTestSupport.await;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.albetra.qrcodescan.activity.*;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.concurrent.*;
import java.util.function.Predicate;

import fmserver.Server;

/** The price screen opened with a barcode only, as photo and history do. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest {

    /**
     * The barcode for which every section is returned, both in the tests here and in
     * InputBarcodeTest.
     */
    static final String KNOWN = "6901234567892";
    Server server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    static Server start() throws Exception {
        // the history singleton outlives each test's application
        java.lang.reflect.Field f = BarcodeCacheManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Nulling the static instance field makes the next getInstance build a new manager for
        // this test's application.
        f.set(null, null);
        BarcodeCacheManager.getInstance().clearAll();
        // The tests here rely on state 211 being set. The section-click test later switches to
        // 213.
        QRApplication.getInstance().setNetworkState(211);
        return AppTestSupport.startServer(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass sets the component on the given intent, so both an intent captured from another
        // screen and a bare new Intent open type.
        return Robolectric.buildActivity(type, intent.setClass(QRApplication.getInstance(), type)).setup().get();
    }

    static ViewGroup content(Activity a) {
        return a.findViewById(R.id.main_container);
    }

    static String texts(View v) {
        // Walks the views depth-first. Each shown TextView, buttons included, adds its text
        // followed by "|", so a dialog with message "Done" and button "OK" gives "Done|OK|".
        // Hidden views add nothing.
        String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    static View row(Activity a, int section, int list, int index) {
        // section picks a child of the main container, list picks a child of that section, and
        // index picks a row in that list.
        return ((ViewGroup) ((ViewGroup) content(a).getChildAt(section)).getChildAt(list)).getChildAt(index);
    }

    static Dialog shown(Class<?> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is of type and still showing, so await can poll
        // it.
        return type.isInstance(d) && d.isShowing() ? d : null;
    }

    static void answer(String message, String button) {
        assertTrue(await(() -> shown(MessageDialog.class) != null));
        View decor = shown(MessageDialog.class).getWindow().getDecorView();
        // The dialog must show exactly the message followed by the button, and nothing else.
        assertEquals(message + "|" + button + "|", texts(decor));
        AppTestSupport.findButton(decor, button).performClick();
    }

    static void settle() throws InterruptedException {
        // Five rounds of a 60 ms sleep followed by a looper idle, about 300 ms in total, give
        // background replies time to post and their tasks time to run.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String s(int id) {
        return QRApplication.getInstance().getString(id);
    }

    @Test
    public void barcodeOnlyFetchesAndShowsEverySection() {
        ResultGoodPriceActivity a = open(ResultGoodPriceActivity.class, new Intent().putExtra("barcode", KNOWN));
        // The reply is fetched in the background, so the five sections are awaited.
        assertTrue(await(() -> content(a).getChildCount() == 5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        // The leading "|" makes each expected piece match only whole texts on both sides.
        String t = "|" + texts(content(a));
        for (String s : new String[] {"|矿泉水 550ml|", "|City Market|1.50|", "|Online Store A|1.60|优惠|1.40|",
                "|Water Shop|36.00|42.00|" + s(R.string.sale) + 1520 + s(R.string.piece) + "|" + s(R.string.type) + 1
                        + "|" + s(R.string.assure) + 1 + s(R.string.gou) + "|",
                "|Lin|" + s(R.string.xinxi) + "Cheaper at City Market this week.|Hangzhou|Wei" + s(R.string.replay)
                        + "Lin：Same price here.|Lin" + s(R.string.replay) + "Wei：Thanks!|",
                "|" + s(R.string.albetra_user) + "|"}) {
            assertTrue(s, t.contains(s));
        }
        assertEquals(2, ((ViewGroup) row(a, 3, 1, 0).findViewById(R.id.starLayout)).getChildCount()); // 2 of credit 7
        ImageView image = content(a).getChildAt(0).findViewById(R.id.goods_image);
        // The goods image is loaded separately and appears later.
        assertTrue(await(() -> image.getDrawable() instanceof BitmapDrawable));
        ScanRecord r = (ScanRecord) BarcodeCacheManager.getInstance().getHistory().get(0);
        // Expected: type 0, then the barcode, the goods name, and the image URL on the fake
        // server.
        assertEquals(0 + KNOWN + "|矿泉水 550ml|" + server.baseUrl() + "files/goods.png",
                r.getType() + r.getTypeDetail() + "|" + r.getDisplayContent() + "|" + r.getImageUrl());

        // A row in the third section opens the web view with the item page.
        row(a, 2, 0, 0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(QRWebviewActivity.class.getName() + server.baseUrl() + "files/item.html",
                web.getComponent().getClassName() + web.getStringExtra("url"));
        QRApplication.getInstance().setNetworkState(213);
        row(a, 3, 1, 0).performClick();
        // Under state 213, a row in the fourth section starts nothing and shows the disk-full
        // toast.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(s(R.string.tips_disk_full), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_camera).performClick(); // from -1: opens the scanner
        Intent scan = shadowOf(a).getNextStartedActivity();
        assertEquals(QRCaptureActivity.class.getName() + "com.google.zxing.client.android.SCAN",
                scan.getComponent().getClassName() + scan.getAction());
        a.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void replyCodesShowTheirDialogWhoseButtonClosesTheScreen() {
        String[][] cases = {{"6900000000038", s(R.string.check_barcode), s(R.string.refresh)},
                {"6900000000045", "The price service is under maintenance", s(R.string.refresh)},
                {"6900000000014", s(R.string.more_relogin), s(R.string.yes)},
                {"6900000000007", s(R.string.error_query_content), s(R.string.refresh)}};
        for (String[] c : cases) {
            // A fresh screen for each code. Each reply ends in its dialog, and pressing the button
            // finishes the screen with no sections added.
            Activity a = open(ResultGoodPriceActivity.class, new Intent().putExtra("barcode", c[0]));
            answer(c[1], c[2]);
            assertTrue(c[0], a.isFinishing());
            assertEquals(0, content(a).getChildCount());
        }
    }

    @Test
    public void closingTheLoadingDialogCancelsTheLookup() throws Exception {
        assertCancels(() -> open(ResultGoodPriceActivity.class, new Intent().putExtra("barcode", KNOWN)),
                a -> content(a).getChildCount() == 0);
    }

    /** A reply held until the loading dialog is closed shows nothing. */
    static <T extends Activity> void assertCancels(Callable<T> start, Predicate<T> untouched) throws Exception {
        // release holds the reply back, and sent is counted down once the reply has gone out.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch sent = new CountDownLatch(1);
        // Port 0 takes a free port on the loopback address.
        HttpServer held = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        held.createContext("/", ex -> {
            // Waits up to 60 s for release. If interrupted, it returns without replying.
            try { release.await(60, TimeUnit.SECONDS); } catch (InterruptedException e) { return; }
            // 13 is the byte length of {"resCode":3}.
            ex.sendResponseHeaders(200, 13);
            ex.getResponseBody().write("{\"resCode\":3}".getBytes("UTF-8"));
            ex.close();
            sent.countDown();
        });
        held.start();
        // From here on, the app's requests go to this held server.
        System.setProperty("fmutils.baseUrl",
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + held.getAddress().getPort() + "/");
        try {
            T a = start.call();
            assertTrue(await(() -> shown(LoadingDialog.class) != null));
            // View id 111 is the loading dialog's close control.
            shown(LoadingDialog.class).findViewById(111).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            release.countDown();
            // The reply must really have been sent, so the checks below cover a reply that arrived
            // after cancelling.
            assertTrue(sent.await(10, TimeUnit.SECONDS));
            settle();
            // No message dialog was opened after the loading one.
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(untouched.test(a));
        } finally {
            // Released again in case an assertion failed earlier, so the handler thread is not
            // left waiting for 60 s.
            release.countDown();
            held.stop(0);
        }
    }
}
