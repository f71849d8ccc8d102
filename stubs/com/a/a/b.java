// Stand-in for an obfuscated analytics SDK (class com.a.a.b, no published artifact): a plain
// stand-in that only logs the events and page pauses/resumes it is given.
package com.a.a;

import android.content.Context;
import android.util.Log;

public class b {

    private static final String TAG = "Analytics";

    /** An event with its id. */
    public static void a(Context context, String eventId) {
        Log.i(TAG, "event " + eventId + " from " + context.getClass().getName());
    }

    /** A page was paused. */
    public static void a(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    /** A page was resumed. */
    public static void b(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    /** The process is about to end: flush what is pending (nothing is held here). */
    public static void d(Context context) {
        Log.i(TAG, "flush before exit");
    }
}
