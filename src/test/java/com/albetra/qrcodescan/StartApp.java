/*
 * Launches the app's first two screens under Robolectric against a local server and prints their
 * visible texts. The intent the splash screen queues opens MainActivity. The test announces the
 * network and waits until the application holds frames before printing. The server is stopped even
 * when a step fails.
 */
package com.albetra.qrcodescan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetra.qrcodescan.activity.MainActivity;
import com.albetra.qrcodescan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import fmserver.Server;

/**
 * Starts the app in its host: the server stand-in runs, Robolectric launches the launcher activity, and the
 * screens it reaches are printed. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server server = AppTestSupport.startServer(null);
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(splash);
            // Runs whatever the splash screen posted for the next two seconds of looper time; the
            // intent read on the next line is queued within that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            AppTestSupport.announceNetwork();
            AppTestSupport.await(() -> QRApplication.getInstance().getFrames() != null);
            print(main);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first, printing only shown, non-empty TextViews, each indented
        // three spaces.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
