/*
 * Shows the crash_handler_exit toast on its own thread for CrashHandler. Looper.prepare gives the
 * thread the message queue a Toast needs, and Looper.loop then blocks to process it.
 */
package com.albetra.qrcodescan;

import android.os.Looper;
import android.widget.Toast;

final
class ToastThread extends Thread
{

    final CrashHandler crashHandler;

    ToastThread(CrashHandler crashHandler)
    {
        super();
        this.crashHandler = crashHandler;
    }

    public void run()
    {
        Looper.prepare();
        Toast.makeText(crashHandler.application.getApplicationContext(), crashHandler.application.getApplicationContext().getString(R.string.crash_handler_exit), Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
