// Stand-in for a crash-reporting SDK (com.crash.report, no published artifact): a plain stand-in
// that logs the crash instead of uploading it.
package com.crash.report;

import android.content.Context;
import android.util.Log;

public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "crash reported", error);
    }
}
