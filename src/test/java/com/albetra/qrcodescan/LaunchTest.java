/*
 * Checks start-up: the application's screen metrics and default scan switches, the splash screen's
 * two-second hand-off to the home screen, and loading those switches from the "settings"
 * preferences. The splash test advances the main looper's clock in two steps around the two-second
 * mark rather than waiting in real time.
 */
package com.albetra.qrcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.albetra.qrcodescan.activity.MainActivity;
import com.albetra.qrcodescan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher shows the splash, then the home screen 2 s later. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsMainAfterTwoSeconds() {
        QRApplication app = QRApplication.getInstance();
        // Screen width, height and density are already filled in once the application exists.
        assertTrue(app.getScreenWidth() > 0 && app.getScreenHeight() > 0 && app.getScreenDensity() > 0);
        // Both scan switches default to on.
        assertTrue(app.isScanSoundState() && app.isScanQuakeState());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertNotNull(splash.get().findViewById(R.id.splashRoot));
        // At 1.9 s, nothing has been started and the splash is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(splash.get().isFinishing());

        // Another 200 ms, 2.1 s in total, passes the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The started intent is used as is, which checks that the home screen can be built from
        // it.
        assertNotNull(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(R.id.main_scan_image));
    }

    @Test
    public void scanSwitchesComeFromSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the sound key is written, so the quake switch keeps its default of on.
        context.getSharedPreferences("settings", 0).edit().putBoolean("scanSoundState", false).commit();
        // The loader runs directly on the test thread, so the new values are in place when it
        // returns.
        new SettingsLoader(QRApplication.getInstance()).run();
        assertFalse(QRApplication.getInstance().isScanSoundState());
        assertTrue(QRApplication.getInstance().isScanQuakeState());
    }
}
