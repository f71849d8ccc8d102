/*
 * Drives the live scanner through Robolectric, from the home screen to what the scanner starts.
 * openScanner() builds the home screen, taps its scan button, builds the scanner from the intent
 * that tap records, and fires surfaceCreated by hand. awaitCamera() then waits for the camera, and
 * show() feeds one synthetic NV21 preview frame holding a QR or EAN-13 code drawn by zxing. Each
 * test checks the screens and dialogs that follow, the history and thumbnail cache, and the shared
 * preferences. A local HTTP server runs per test, its address held in the fmutils.baseUrl system
 * property. All waiting goes through await, which idles the main looper between polls.
 */
package com.albetra.qrcodescan;

import static com.albetra.qrcodescan.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetra.qrcodescan.activity.*;
import com.albetra.qrcodescan.model.ScanRecord;
import com.albetra.qrcodescan.view.ScanDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

import fmserver.Server;

/** The live scanner, from the home screen's scan button to the result screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /**
     * One server per test, created in setUp and stopped in tearDown.
     */
    private Server server;

    @Before
    public void setUp() {
        // A null data path selects Server.start(0) without data; port 0 lets the system choose a
        // free port, and startServer writes the resulting base URL into fmutils.baseUrl.
        server = AppTestSupport.startServer(null);
        // Thumbnails into a fresh folder, not the host's lasting /data/data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Stopping here frees the port and thread, so the next test's setUp starts from a new
        // server and property value.
        server.stop();
    }

    /** Home → scan button → scanner; the surface appears and the camera opens after the timer. */
    private QRCaptureActivity openScanner() {
        // setup() takes the home screen through create, start and resume, so its views exist
        // before the scan button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sent after setup so a connectivity receiver registered during setup sees it; the EAN-13
        // test then checks the network state the application recorded.
        AppTestSupport.announceNetwork();
        main.findViewById(R.id.main_scan_image).performClick();
        // Under Robolectric the click only records the intent, so the scanner is built from that
        // same intent to keep its extras.
        Intent scan = shadowOf(main).getNextStartedActivity();
        QRCaptureActivity scanner = Robolectric.buildActivity(QRCaptureActivity.class, scan).setup().get();
        // The scanner's layout root is the first child of the content frame; the next line takes
        // that root's first child as the preview SurfaceView.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's fake surface holder never creates a surface by itself, so the registered
        // callbacks are driven directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
        // Iterating over a copy keeps the loop valid even if a callback adds or removes callbacks
        // while handling surfaceCreated.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return scanner;
    }

    private static void awaitCamera(QRCaptureActivity scanner) {
        // Both conditions must hold: the camera manager reports open and the progress view is
        // GONE. Tests call show() only after this, once the camera field and framing rect exist.
        assertTrue(await(() -> scanner.getCameraManager().isOpen()
                && scanner.findViewById(R.id.capture_dialog_progress).getVisibility() == View.GONE));
    }

    /** The code laid black on white into an NV21 preview frame, centred in the framing rect. */
    private static void show(QRCaptureActivity scanner, boolean qr, String text) throws Exception {
        // Preview size gives the frame's dimensions; the framing rect gives where the code is
        // drawn, in the same pixel coordinates.
        Point size = scanner.getCameraManager().getPreviewSize();
        Rect rect = scanner.getCameraManager().getFramingRect();
        // The QR code is requested at the full rect size, the EAN-13 code at the rect's width and
        // half its height.
        BitMatrix code = qr ? new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, rect.width(), rect.height())
                : new EAN13Writer().encode(text, BarcodeFormat.EAN_13, rect.width(), rect.height() / 2);
        // NV21 holds a full-size luminance plane followed by a quarter-size interleaved chroma
        // plane, so width*height*3/2 bytes; a 640x480 preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.x * size.y * 3 / 2];
        // Everything starts at 255; the loop below then writes only into the first width*height
        // bytes, the luminance plane.
        Arrays.fill(frame, (byte) 255);
        // Centring offset: a rect 400 px wide at left 100 with a code 380 px wide puts the code at
        // 100 + (400 - 380) / 2 = 110.
        int left = rect.left + (rect.width() - code.getWidth()) / 2;
        int top = rect.top + (rect.height() - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Row-major index into the luminance plane, stride size.x; each set module
                    // becomes 0 (black).
                    frame[(top + y) * size.x + left + x] = 0;
                }
            }
        }
        // The Camera object is read by reflection from the camera manager's private field named
        // camera, so renaming that field breaks these tests.
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        // The shadow hands this frame to the preview callback registered on the camera, as a
        // device would deliver one frame.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private static ShadowLooper looper() {
        // Robolectric's control over the main thread's queue and clock.
        return shadowOf(Looper.getMainLooper());
    }

    private static ScanRecord newestRecord() {
        // The first history entry is taken as the newest, cast to ScanRecord.
        return (ScanRecord) new BarcodeCacheManager().getHistory().get(0);
    }

    private static Intent started(QRCaptureActivity scanner, Class<?> screen) {
        // A one-element array lets the lambda store the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        // Each call consumes one started intent, so consecutive calls see consecutive screens.
        assertTrue(await(() -> (next[0] = shadowOf(scanner).getNextStartedActivity()) != null));
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The view that finder picks in the newest showing dialog, once there is one. */
    private static View inDialog(Function<View, View> finder) {
        View[] found = new View[1];
        // Keeps polling until the newest dialog is showing and the finder returns a non-null view
        // from its decor view, so a dialog that lacks the view keeps it waiting.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (found[0] = finder.apply(ShadowDialog.getLatestDialog().getWindow().getDecorView())) != null));
        return found[0];
    }

    @Test
    public void qrFrameSavesThumbnailAndHistoryThenOpensResult() throws Exception {
        QRCaptureActivity scanner = openScanner();
        awaitCamera(scanner);
        show(scanner, true, "Hello camera");
        Intent result = started(scanner, ResultQRCodeActivity.class);
        assertEquals("Hello camera", result.getStringExtra("text"));
        // The scanner sends from = 1; the price lookup below gets the same value.
        assertEquals(1, result.getIntExtra("from", -1));
        ScanRecord row = newestRecord();
        // Records store type -1 for this QR scan and 0 for the EAN-13 scans below.
        assertEquals(-1, row.getType());
        assertEquals("Hello camera", row.getTypeDetail());
        assertEquals(result.getStringExtra("curDate"), row.getDate());
        String md5 = QRApplication.getInstance().getFMUtil().getMD5Str("Hello camera");
        // The record's file path is the MD5 of the decoded text, and that MD5 is also the key into
        // the thumbnail cache.
        assertEquals(md5, row.getFilePath());
        Bitmap thumb = BitmapFactory.decodeFile(new BarcodeCacheManager().getCachePath(md5));
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        // A 100x100 thumbnail whose top-left pixel is fully transparent.
        assertEquals(0, Color.alpha(thumb.getPixel(0, 0)));
    }

    @Test
    public void ean13FrameLooksUpPriceAndClosingDialogCancels() throws Exception {
        QRCaptureActivity scanner = openScanner();
        // The network state must read 211 for the price lookup to run.
        assertEquals(211, QRApplication.getInstance().getNetworkState());
        awaitCamera(scanner);
        show(scanner, false, "6901234567892");
        // Read right after show(), with no waiting, unlike the started screen below, which is
        // polled.
        ScanRecord row = newestRecord();
        assertEquals(0, row.getType());
        assertEquals("6901234567892", row.getTypeDetail());
        Intent price = started(scanner, ResultGoodPriceActivity.class);
        assertEquals("6901234567892", price.getStringExtra("barcode"));
        assertEquals(1, price.getIntExtra("from", -1));
        // The data extra carries the server's JSON reply, here with resCode 0.
        assertEquals(0, new JSONObject(price.getStringExtra("data")).getInt("resCode"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ScanDialog);
        // The newest dialog is the loading ScanDialog, no longer showing once the reply arrived.
        assertFalse(loading.isShowing());

        // Closed while the server has not answered: its late reply (code 1) must not be delivered.
        looper().idleFor(Duration.ofMillis(1500));
        try (ServerSocket slow = new ServerSocket(0)) {
            // A socket that is listening but not yet accepting; the regex swaps the port, e.g.
            // ":5123/" becomes ":40000/", so the base URL must contain ":port/".
            System.setProperty("fmutils.baseUrl", server.baseUrl().replaceFirst(":\\d+/", ":" + slow.getLocalPort() + "/"));
            show(scanner, false, "6901234567892");
            // Runs queued tasks one by one and stops as soon as a new dialog replaces the old
            // loading one, before any later task runs.
            while (ShadowDialog.getLatestDialog() == loading) {
                looper().runOneTask();
            }
            // Presses the view with id 111 in the newly shown dialog.
            ShadowDialog.getLatestDialog().findViewById(111).performClick();
            // Lets the dismissal finish before the reply exists.
            looper().idle();
            // accept() blocks until the app's request connects; one read of up to 8192 bytes takes
            // the request in.
            try (Socket s = slow.accept()) {
                s.getInputStream().read(new byte[8192]);
                // A minimal HTTP/1.0 reply; closing the socket at the end of the try block ends
                // its body.
                s.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n{\"resCode\":1}".getBytes());
            }
        }
        // Gives the network thread time to read the reply, then drains the looper; nothing may be
        // started from it.
        Thread.sleep(500);
        looper().idle();
        assertNull(shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void replyCodesRouteUnknownErrorAndSession() throws Exception {
        QRCaptureActivity scanner = openScanner();
        awaitCamera(scanner);
        show(scanner, false, "4006381333931");
        // For this barcode the server's reply routes to ResultNoGoodsPriceActivity.
        assertEquals("4006381333931", started(scanner, ResultNoGoodsPriceActivity.class).getStringExtra("barcode"));

        looper().idleFor(Duration.ofMillis(1500));
        show(scanner, false, "6900000000045");
        // This barcode brings up the warning dialog; pressing OK starts no screen.
        inDialog(v -> v.findViewById(R.id.waring_dialog_btn_ok)).performClick();
        assertNull(shadowOf(scanner).getNextStartedActivity());
        looper().idle();
        // After idling, the warning dialog has gone away.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        show(scanner, false, "6900000000014");
        // This barcode brings up a dialog whose yes button finishes the scanner.
        inDialog(v -> AppTestSupport.findButton(v, scanner.getString(R.string.yes))).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void soundAndVibrateSwitchesAreKept() throws Exception {
        QRCaptureActivity scanner = openScanner();
        QRApplication app = QRApplication.getInstance();
        ImageView sound = scanner.findViewById(R.id.scan_sound_button);
        ImageView quake = scanner.findViewById(R.id.scan_quake_button);
        // Each toggle flips its switch and writes the new state to the settings preferences.
        sound.performClick();
        quake.performClick();
        assertEquals(R.drawable.off_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.off_off, shadowOf(quake.getDrawable()).getCreatedFromResId());
        SharedPreferences settings = scanner.getSharedPreferences("settings", 0);
        assertFalse(settings.getBoolean("scanSoundState", true));
        assertFalse(settings.getBoolean("scanQuakeState", true));
        // Setting the in-memory flags to true and reloading shows that SettingsLoader takes the
        // values written to preferences.
        app.scanSoundState = true;
        app.scanQuakeState = true;
        new SettingsLoader(app).run();
        assertFalse(app.isScanSoundState() || app.isScanQuakeState());

        awaitCamera(scanner);
        show(scanner, true, "quiet");
        started(scanner, ResultQRCodeActivity.class);
        // With vibration switched off, a completed scan leaves the vibrator idle.
        assertFalse(shadowOf((Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A second press turns sound back on, both in the drawable and in preferences.
        sound.performClick();
        assertEquals(R.drawable.off_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertTrue(settings.getBoolean("scanSoundState", false));
    }

    @Implements(Camera.class)
    public static class NoCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = NoCamera.class)
    public void cameraThatCannotOpenShowsHelpDialog() {
        QRCaptureActivity scanner = openScanner();
        // The failed open brings up the help dialog and the lt_notice view.
        View help = inDialog(v -> v.findViewById(R.id.waring_dialog_btn_ok));
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.lt_notice).getVisibility());
        help.performClick();
        // OK opens the web view on the camera help page and finishes the scanner.
        assertTrue(started(scanner, QRWebviewActivity.class).getStringExtra("url").endsWith("Camera_help.html"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void buttonsOpenScreensToggleAndClose() throws Exception {
        QRCaptureActivity scanner = openScanner();
        awaitCamera(scanner);
        // Each button records its screen; started() consumes it, so the next click is checked on
        // its own.
        scanner.findViewById(R.id.import_input_linear).performClick();
        started(scanner, InputBarcodeActivity.class);
        scanner.findViewById(R.id.button_view_scan_pic).performClick();
        started(scanner, ChoicePhotoActivity.class);
        scanner.findViewById(R.id.scan_record_layout).performClick();
        started(scanner, BarcodeHistoryActivity.class);

        View panel = scanner.findViewById(R.id.move_scan_option2);
        // The options button toggles the panel between VISIBLE and GONE.
        scanner.findViewById(R.id.button_toggleOption).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        scanner.findViewById(R.id.button_toggleOption).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        assertEquals(View.VISIBLE, scanner.findViewById(R.id.scan_flash_layout).getVisibility());
        String mode = scanner.getSharedPreferences("settings", 0).getString("flashlightMode", "");
        // The saved flashlight mode is one of the modes the scanner reports as supported.
        assertTrue(scanner.getSupportedFlashModes().contains(mode));
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        // The first press applies the saved mode to the camera, and the second sets it to "off".
        scanner.findViewById(R.id.button_flash_scan_result).performClick();
        assertEquals(mode, camera.getParameters().getFlashMode());
        scanner.findViewById(R.id.button_flash_scan_result).performClick();
        assertEquals("off", camera.getParameters().getFlashMode());

        SharedPreferences config = scanner.getSharedPreferences("Camera_Config", 0);
        // Set to 1 so that closing can be seen to reset it to 0.
        config.edit().putInt("config", 1).commit();
        scanner.findViewById(R.id.button_close_scan_result).performClick();
        assertTrue(scanner.isFinishing());
        assertEquals(0, config.getInt("config", 1));

        QRCaptureActivity again = openScanner();
        awaitCamera(again);
        // onKeyDown returns true for BACK and finishes a second scanner built the same way.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(again.isFinishing());
    }
}
