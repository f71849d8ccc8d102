// Stand-in for an analytics agent SDK (com.analytics.agent, no published artifact): a plain
// stand-in that only logs page resumes and pauses.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }
}
