/*
 * Opens QRWebviewActivity on a page of a local test server. It checks how the url extra is loaded,
 * how the back, forward, reload and stop buttons and the progress callbacks drive the WebView, and
 * how page alerts and the back key behave. It also checks how downloads the page offers are
 * paused, resumed, retried, cancelled, kept in the background or opened. The tests call the
 * WebViewClient, WebChromeClient and DownloadListener that the activity installed on the shadow
 * WebView directly. Downloads go over HTTP on a background thread, so the tests release the gate,
 * sleep or poll with await, then idle the main looper so results reach the dialog.
 */
package com.albetra.qrcodescan;

import static com.albetra.qrcodescan.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.albetra.qrcodescan.activity.QRWebviewActivity;
import com.albetra.qrcodescan.model.EventInfo;
import com.albetra.qrcodescan.util.ActionTracker;
import com.albetra.qrcodescan.view.DownloadDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import fmserver.Server;

/** The web viewer opened with extra "url", page alerts, and downloads the page offers. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    private Server server;
    private String url;
    private ActivityController<QRWebviewActivity> controller;
    private WebView web;
    private final ProxySelector defaultSelector = ProxySelector.getDefault();
    /** While set, a connection to a file of the server waits for it: the test acts before data flows. */
    private volatile CountDownLatch gate;

    @Before
    public void open() {
        server = AppTestSupport.startServer(null);
        url = server.baseUrl() + "files/event.html";
        // Connections opened through java.net ask the default ProxySelector before connecting, so
        // blocking in select() holds a download before any byte is requested. It always answers
        // NO_PROXY, and close() puts the previous selector back.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                CountDownLatch g = gate;
                try {
                    if (g != null) g.await();
                } catch (InterruptedException e) {
                    // Keeps the interrupt flag set so the interrupted download thread can still
                    // see it.
                    Thread.currentThread().interrupt();
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // what MainActivity, the result screens and the help buttons send
        Intent intent = new Intent(QRApplication.getInstance(), QRWebviewActivity.class).putExtra("url", url);
        // setup() runs the full create-start-resume cycle, so the url extra is already loaded when
        // each test starts.
        controller = Robolectric.buildActivity(QRWebviewActivity.class, intent).setup();
        web = controller.get().findViewById(R.id.web_view);
    }

    @After
    public void close() {
        // Restored before the server stops, so later tests do not go through this test's selector.
        ProxySelector.setDefault(defaultSelector);
        server.stop();
    }

    private void click(int id) {
        controller.get().findViewById(id).performClick();
    }

    private int shown(int id) {
        return controller.get().findViewById(id).getVisibility();
    }

    @Test
    public void pageLoadsAndButtonsDriveTheWebView() {
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Two history entries let the WebView go back, and onPageFinished then gives the back
        // button the bg_btn_web_back background.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(server.baseUrl() + "files/item.html"); // a link followed
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(R.drawable.bg_btn_web_back,
                shadowOf(controller.get().findViewById(R.id.web_back).getBackground()).getCreatedFromResId());

        click(R.id.web_back);
        assertEquals(1, shadow.getGoBackInvocations());
        click(R.id.web_forward);
        assertEquals(1, shadow.getGoForwardInvocations());
        // Reload swaps the reload button for stop, and stop swaps them back.
        click(R.id.web_reload);
        assertEquals(1, shadow.getReloadInvocations());
        assertEquals(View.GONE, shown(R.id.web_reload));
        assertEquals(View.VISIBLE, shown(R.id.web_stop));
        click(R.id.web_stop);
        assertEquals(View.VISIBLE, shown(R.id.web_reload));
        assertEquals(View.GONE, shown(R.id.web_stop));

        // A load error brings the stop button back.
        shadow.getWebViewClient().onReceivedError(web, -2, "offline", url);
        assertEquals(View.VISIBLE, shown(R.id.web_stop));
        // Progress below 100 shows the percentage in the title view along with the progress bar;
        // at 100 both are hidden.
        shadow.getWebChromeClient().onProgressChanged(web, 45);
        assertEquals("45%", ((TextView) controller.get().findViewById(R.id.text_web_title)).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.web_progress_bar));
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, shown(R.id.web_progress_bar));
        assertEquals(View.GONE, shown(R.id.text_web_title));
    }

    @Test
    public void backKeyWalksHistoryThenCloses() {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "files/item.html");
        QRWebviewActivity activity = controller.get();
        // With two entries the first back key goes back inside the WebView and returns true. The
        // second press finishes the activity once there is nowhere left to go back.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlAndStartDataSurviveRecreation() throws Exception {
        // The application's EventInfo carries eventWebUrl set to the page url. After recreate()
        // the new WebView must load the same url, and the application still holds the event info.
        QRApplication.getInstance().setEventInfo(new EventInfo(new JSONObject(
                "{\"resCode\":0,\"resContent\":{\"titleMsg\":[],\"eventWebUrl\":\"" + url + "\"}}")));
        controller.recreate();
        WebView again = controller.get().findViewById(R.id.web_view);
        assertEquals(url, shadowOf(again).getLastLoadedUrl());
        assertEquals(url, QRApplication.getInstance().getEventInfo().getEventWebUrl());
    }

    @Test
    public void pageAlertShowsInMessageDialogUntilConfirmed() {
        final boolean[] confirmed = {false};
        // JsResult reports through the lambda, so confirmed flips only when the dialog's OK button
        // confirms the alert. onJsAlert returning true means the activity shows the alert itself.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url, "Hello from page", result));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(hasText(dialog.getWindow().getDecorView(), "Hello from page"));
        assertFalse(confirmed[0]);
        AppTestSupport.findButton(dialog.getWindow().getDecorView(), controller.get().getString(R.string.okay)).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    private static boolean hasText(View view, String text) {
        // Depth-first search of the view tree for a TextView with exactly this text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private File savedFile() {
        // Downloads land in the downland folder under the app's root path, named after the last
        // segment of the URL.
        return new File(ActionTracker.getRootPath(QRApplication.getInstance()) + "/downland/sample.bin");
    }

    private Dialog offerDownload() {
        // The activity answers with a DownloadDialog that starts fetching without any click, as
        // the APK case shows.
        shadowOf(web).getDownloadListener().onDownloadStart(server.baseUrl() + "files/sample.bin", "agent",
                "attachment", "application/octet-stream", 50400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void pageDownloadPausesResumesFromPartFileOpensAndDeletes() throws Exception {
        byte[] sample = Files.readAllBytes(new File("stubs/fmserver/files/sample.bin").toPath());
        File saved = savedFile();
        saved.getParentFile().mkdirs();
        // A 20000-byte part of the sample under the .tmp name lets the download resume from there,
        // yet the final bytes must still equal the whole sample.
        Files.write(new File(saved.getPath() + ".tmp").toPath(), Arrays.copyOf(sample, 20000)); // an earlier part
        // The gate holds the connection, so the first click lands before any data and pauses the
        // download, turning the button to 继续.
        gate = new CountDownLatch(1);
        Dialog dialog = offerDownload();
        Button action = dialog.findViewById(R.id.button_download);

        action.performClick();
        assertEquals("继续", action.getText().toString().trim());
        // Releasing the gate, advancing the looper and sleeping give the paused task time to run;
        // the finished file must still be absent.
        gate.countDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());

        // The second click resumes: the button reads 暂停, and the title turns to 下载完成 once the file
        // is complete.
        action.performClick();
        assertEquals("暂停", action.getText().toString().trim());
        assertTrue(await(() -> "下载完成".equals(text(dialog, R.id.dialog_titleview))));
        assertArrayEquals(sample, Files.readAllBytes(saved.toPath()));
        // Completion logs a dl_succ event under StatsAgent and opens the file with ACTION_VIEW and
        // the offered MIME type.
        assertTrue(ShadowLog.getLogsForTag("StatsAgent").stream().anyMatch(l -> l.msg.contains("dl_succ")));
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(saved), open.getData());
        assertEquals("application/octet-stream", open.getType());

        // After completion the secondary button deletes the file, shows a toast and resets the
        // action label to 下载.
        Button secondary = dialog.findViewById(R.id.button_back);
        assertEquals("删除", secondary.getText().toString().trim());
        secondary.performClick();
        assertFalse(saved.exists());
        assertEquals("文件已删除", ShadowToast.getTextOfLatestToast());
        assertEquals("下载", action.getText().toString().trim());
    }

    @Test
    public void fileAlreadyDownloadedOpensWithoutFetchingAgain() throws Exception {
        File saved = savedFile();
        saved.getParentFile().mkdirs();
        // A file already at the saved path is not fetched again: its contents stay "kept", and the
        // action button opens it directly.
        Files.write(saved.toPath(), "kept".getBytes());
        Dialog dialog = offerDownload();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sample.bin已经下载,点击打开进行操作", text(dialog, R.id.dialog_titleview));
        assertArrayEquals("kept".getBytes(), Files.readAllBytes(saved.toPath()));
        dialog.findViewById(R.id.button_download).performClick();
        assertEquals(Uri.fromFile(saved), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void stalePartFileFailsThenRetryDownloads() throws Exception {
        File tmp = new File(savedFile().getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        // A part as long as the whole file makes the ranged request fail, so the button turns to
        // 重试 and the part is removed. Retrying then fetches all 50400 bytes.
        Files.write(tmp.toPath(), new byte[50400]); // as long as the file: the server answers 416
        Dialog dialog = offerDownload();
        Button action = dialog.findViewById(R.id.button_download);
        assertTrue(await(() -> "重试".equals(action.getText().toString().trim())));
        assertFalse(tmp.exists());

        action.performClick();
        assertTrue(await(() -> "下载完成".equals(text(dialog, R.id.dialog_titleview))));
        assertEquals(50400, savedFile().length());
    }

    @Test
    public void backgroundKeepsDownloadingButCancelStops() throws Exception {
        File saved = savedFile();
        Dialog first = offerDownload();
        // The back button hides the first dialog while the download carries on until the file
        // appears.
        first.findViewById(R.id.button_back).performClick(); // to the background
        assertFalse(first.isShowing());
        assertTrue(await(saved::exists));

        saved.delete();
        // For the second offer the gate holds the connection, so cancel comes before any data.
        // After the gate is released the file must not appear.
        gate = new CountDownLatch(1);
        Dialog second = offerDownload();
        second.findViewById(R.id.button_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        gate.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
    }

    @Test
    public void finishedApkOpensInInstaller() throws Exception {
        // A second server serves a 1000-byte app.apk from a temporary folder whose data file is an
        // empty JSON object.
        File dir = Files.createTempDirectory("fmserver").toFile();
        new File(dir, "files").mkdir();
        Files.write(new File(dir, "data.json").toPath(), "{}".getBytes());
        Files.write(new File(dir, "files/app.apk").toPath(), new byte[1000]);
        Server apkServer = Server.start(0, new File(dir, "data.json").getPath());
        try {
            // No click is made. The .apk name makes the opening intent use the package-archive
            // MIME type instead of the offered octet-stream.
            shadowOf(web).getDownloadListener().onDownloadStart(apkServer.baseUrl() + "files/app.apk", "agent",
                    "attachment", "application/octet-stream", 1000);
            Intent[] open = {null};
            // Polls the started-activity queue, keeping the first intent found in the array so the
            // lambda can hand it out.
            assertTrue(await(() -> (open[0] = shadowOf(controller.get()).getNextStartedActivity()) != null));
            assertEquals("application/vnd.android.package-archive", open[0].getType());
            assertTrue(open[0].getData().getPath().endsWith("/downland/app.apk"));
        } finally {
            apkServer.stop();
        }
    }
}
