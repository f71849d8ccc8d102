// Stand-in for a statistics agent SDK (com.stats.agent, no published artifact): a plain stand-in
// that only logs the events it is given.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class StatsAgent {

    private static final String TAG = "StatsAgent";

    public static void trackEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
