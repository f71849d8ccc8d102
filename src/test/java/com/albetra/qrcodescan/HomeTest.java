/*
 * Robolectric tests of the home screen: start data from the stub Server, the notice and banner it
 * produces, network loss, the start reply codes and the menu. startWith writes a reply into a
 * temporary file under a "start" key, restarts the server on it and builds a new home screen. It
 * then calls announceNetwork so the start data is fetched. latestShowing waits for the resulting
 * MessageDialog, and hasText searches a dialog's views for expected text. tearDown pauses the last
 * home screen and stops the server.
 */
package com.albetra.qrcodescan;

import static com.albetra.qrcodescan.AppTestSupport.announceNetwork;
import static com.albetra.qrcodescan.AppTestSupport.await;
import static com.albetra.qrcodescan.AppTestSupport.findButton;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.qrcodescan.activity.*;
import com.albetra.qrcodescan.activity.code.QRCreateTwoDimensionCodeActivity;
import com.albetra.qrcodescan.util.AppUtils;
import com.albetra.qrcodescan.view.ContentDialog;
import com.albetra.qrcodescan.view.MessageDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

import fmserver.Server;

/** Home start data (server stand-in, network up and down, start reply codes) and the home menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Holds the start data files written by startWith.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Server server;
    private ActivityController<MainActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause();
        }
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity home() {
        // The controller is kept so that tearDown and startWith can drive the lifecycle of the
        // last home screen.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }

    @Test
    public void startDataShowsNoticeAndBannerThenOfflineNotice() {
        // A null path makes the stub server answer with its default start data, the source of the
        // expected notice, banner and event page.
        server = AppTestSupport.startServer(null);
        QRApplication app = QRApplication.getInstance();
        MainActivity main = home();
        ImageView banner = main.findViewById(R.id.top_banner);
        announceNetwork();
        // Waits until the banner is decoded into frames and the first frame is shown.
        assertTrue(await(() -> app.getFrames() != null && banner.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) banner.getDrawable()).getBitmap() == app.getFrames()[0]));
        TextView notice = main.findViewById(R.id.main_notification);
        assertEquals("The price service>>", notice.getText().toString());
        assertEquals(main.getColor(R.color.orange), notice.getCurrentTextColor());
        // The banner GIF is cached on disk with the same byte length as the stub server's file.
        File gif = new File(AppUtils.getCacheDir(main) + "/gif/banner_640x150.gif");
        assertEquals(new File("stubs/fmserver/files/banner_640x150.gif").length(), gif.length());
        // The banner fills the screen width and keeps the 640:150 ratio. A width of 320, for
        // example, gives a height of 150 × 0.5 = 75.
        int width = app.getScreenWidth();
        assertEquals(width, banner.getLayoutParams().width);
        assertEquals((int) (150 * (width / 640f)), banner.getLayoutParams().height);

        // Tapping the notice opens a ContentDialog with the title first and the content below it.
        notice.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ContentDialog && dialog.isShowing());
        // the title on top, the content below it
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Notice", ((TextView) layout.getChildAt(0)).getText().toString());
        assertTrue(hasText(layout.getChildAt(1), "The price service now covers more stores."));
        dialog.dismiss();

        // The banner area opens the web view at the event page URL.
        main.findViewById(R.id.top_banner_parent).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(QRWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "files/event.html", web.getStringExtra("url"));

        // With no mobile or wifi network set, a second announcement turns the notice into the red
        // no-network message.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        announceNetwork();
        assertEquals(main.getString(R.string.error_no_network), notice.getText().toString());
        assertEquals(main.getColor(R.color.notice_red), notice.getCurrentTextColor());
    }

    /** Replies 4 (server message), 99 (session dialog, its button exits) and a reply without notices (exit). */
    @Test
    public void startReplyCodes() throws Exception {
        // Code 4 shows the server's errmsg and keeps the home screen open.
        MainActivity main = startWith("{\"resCode\":4,\"errmsg\":\"维护中\"}");
        assertTrue(hasText(latestShowing(), "维护中"));
        assertFalse(main.isFinishing());

        // Code 99 shows the session dialog; its close button finishes the screen and kills the
        // process.
        main = startWith("{\"resCode\":99,\"errmsg\":\"x\"}");
        View session = latestShowing();
        assertTrue(hasText(session, main.getString(R.string.dialog_session_error_msg)));
        findButton(session, main.getString(R.string.dialog_close)).performClick();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // A code-0 reply without titleMsg gives the init error dialog, finishes on "i_know" and
        // leaves no event info.
        main = startWith("{\"resCode\":0,\"eventUrl\":\"x\"}");
        View bad = latestShowing();
        assertTrue(hasText(bad, main.getString(R.string.error_init)));
        findButton(bad, main.getString(R.string.i_know)).performClick();
        assertTrue(main.isFinishing());
        assertNull(QRApplication.getInstance().getEventInfo());
    }

    /** A type other than 1 is purple; a banner that cannot be downloaded gives the loading frames. */
    @Test
    public void otherTypeAndMissingBanner() throws Exception {
        // The notice content "a  b" is expected as "a b>>": the double space is collapsed and ">>"
        // is appended. The banner URL names a file the stub server is not expected to serve.
        MainActivity main = startWith("{\"resCode\":0,\"titleMsg\":[{\"title\":\"t\",\"content\":\"a  b\",\"type\":2}],"
                + "\"eventUrl\":\"{base}files/none.gif\"}");
        // When the banner cannot be loaded, loading frames still take its place.
        assertTrue(await(() -> QRApplication.getInstance().isLoading()));
        assertNotNull(QRApplication.getInstance().getFrames());
        TextView notice = main.findViewById(R.id.main_notification);
        assertEquals("a b>>", notice.getText().toString());
        assertEquals(main.getColor(R.color.qr_purple), notice.getCurrentTextColor());
    }

    private MainActivity startWith(String start) throws Exception {
        // On the second and later calls, the previous server and home screen are torn down first.
        if (server != null) {
            server.stop();
            home.pause().stop().destroy();
        }
        File data = tmp.newFile();
        Files.write(data.toPath(), ("{\"start\":" + start + "}").getBytes("UTF-8"));
        server = AppTestSupport.startServer(data.getPath());
        // Clears the recorded dialogs so that latestShowing cannot return one from the previous
        // home screen.
        ShadowDialog.reset();
        MainActivity main = home();
        announceNetwork();
        return main;
    }

    private static View latestShowing() {
        // The dialog appears only after the start reply arrives, so the helper polls for it.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /**
     * Fixed 360×640 dp at xhdpi, so the pixel sizes asserted below do not vary by device.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void menuOpensScreensAboutAndExitDialogs() {
        MainActivity main = home();
        assertEquals(336, main.findViewById(R.id.main_scan_image).getLayoutParams().width);
        assertEquals(100, ((ViewGroup.MarginLayoutParams) main.findViewById(R.id.main_icon_on_qr_button_parent)
                .getLayoutParams()).bottomMargin);

        // The scan button opens the capture screen with the ZXing scan action.
        Intent scan = open(main, R.id.main_scan_image, QRCaptureActivity.class);
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        open(main, R.id.code_create, QRCreateTwoDimensionCodeActivity.class);
        open(main, R.id.code_history, BarcodeHistoryActivity.class);
        assertEquals("MainActivity_Button(fm)",
                open(main, R.id.face_book, ImageIntroduceActivity.class).getStringExtra("from"));
        assertEquals("MainActivity_Button(setting)",
                open(main, R.id.setting, ImageIntroduceActivity.class).getStringExtra("from"));
        assertEquals("file:///android_asset/poster/index.html",
                open(main, R.id.code_pay, QRWebviewActivity.class).getStringExtra("url"));

        View logo = main.findViewById(R.id.main_title_logo);
        // Nine logo taps open nothing; the tenth opens the about dialog.
        for (int i = 0; i < 9; i++) {
            logo.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        logo.performClick();
        View about = latestShowing();
        assertTrue(hasText(about, "版本：1.0.1\n渠道：官方\n© Albetra"));
        findButton(about, main.getString(R.string.i_know)).performClick();

        // Back opens an exit dialog. Cancel keeps the screen open, while a second back answered
        // with "i_know" finishes it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View exit = latestShowing();
        assertTrue(hasText(exit, main.getString(R.string.exit_dialog_message)));
        findButton(exit, main.getString(R.string.cancel)).performClick();
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        findButton(latestShowing(), main.getString(R.string.i_know)).performClick();
        assertTrue(main.isFinishing());
    }

    /**
     * Clicks the view, checks which screen was started and returns the intent so that callers can
     * check its extras.
     */
    private static Intent open(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search for a TextView whose text contains the given string; returns false if
     * none matches.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
