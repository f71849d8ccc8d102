package com.albetra.qrcodescan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import fmserver.Server;

/** Shared test steps: the server stand-in, waiting on work that other threads post, the network broadcast. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the server stand-in on a free port and points the app's base URL setting at it. */
    public static Server startServer(String dataPath) {
        Server server = dataPath == null ? Server.start(0) : Server.start(0, dataPath);
        System.setProperty("fmutils.baseUrl", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** What the platform sends to a connectivity receiver when it registers. */
    public static void announceNetwork() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button with this text under the view, or null. */
    public static Button findButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
