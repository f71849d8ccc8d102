/*
 * Checks two app-wide behaviours: the intro screen reached from the home screen's face_book
 * button, and the default uncaught-exception handler. The intro test follows the real intent from
 * the home screen to the intro. The crash test calls the installed handler directly, then inspects
 * the toast, the crash log file and the process state.
 */
package com.albetra.qrcodescan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.albetra.qrcodescan.activity.ImageIntroduceActivity;
import com.albetra.qrcodescan.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The intro screen and crash handling. */
@RunWith(RobolectricTestRunner.class)
public class IntroAndCrashTest {

    @Test
    public void introTracksImageTapAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.face_book).performClick();
        // This intent is reused below to open a second intro, so both ways of closing start from
        // the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ImageIntroduceActivity intro = Robolectric.buildActivity(ImageIntroduceActivity.class, intent).setup().get();
        intro.findViewById(R.id.new_qr_introduce_img).performClick();
        // Tapping the image logs an analytics event that names the source screen, the button and
        // the target screen.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(l -> l.msg.startsWith("event MainActivity_Button(fm)_ImageIntroduceActivity ")));
        intro.findViewById(R.id.back_button).performClick();
        assertTrue(intro.isFinishing());

        intro = Robolectric.buildActivity(ImageIntroduceActivity.class, intent).setup().get();
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(intro.isFinishing());
        // Closing the intro leaves the home screen running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void uncaughtExceptionShowsToastWritesLogAndExits() throws Exception {
        QRApplication app = QRApplication.getInstance();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File log = new File(app.crashLogPath);
        // The log is removed first, so the contents read below can only come from this crash.
        log.delete();

        // The exception message is unique, so the log check below matches this crash only.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash-j13"));

        // The toast can appear after the call returns, so it is awaited, and the log is read only
        // after that.
        assertTrue(AppTestSupport.await(() -> ShadowToast.showedToast(app.getString(R.string.crash_handler_exit))));
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("com.albetra.qrcodescan"));
        assertTrue(text.contains("java.lang.IllegalStateException: crash-j13"));
        // The handler finishes the open screen and kills the app's own process.
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
