/*
 * Handles an uncaught exception by starting a thread that shows an exit toast and recording the
 * crash through one of two reporters. It then waits three seconds so the toast stays visible, and
 * finally calls application.exitApp.
 */
package com.albetra.qrcodescan;

import com.crash.report.CrashReporter;

final
class CrashHandler
    implements java.lang.Thread.UncaughtExceptionHandler
{

    /**
     * Package-visible so ToastThread can reach the application context.
     */
    final QRApplication application;
    private boolean useAltReporter;

    /**
     * When useAltReporter is true, crashes go to CrashReporter. When false, a log is written to
     * application.crashLogPath through ActionTracker.
     */
    CrashHandler(QRApplication application, boolean useAltReporter)
    {
    	this.application = application;
        this.useAltReporter = useAltReporter;
    }

    public void uncaughtException(Thread thread, Throwable throwable)
    {
        (new ToastThread(this)).start();
        if(useAltReporter){
        	CrashReporter.reportError(QRApplication.appContext, throwable);
        }else{
        	com.albetra.qrcodescan.util.ActionTracker.saveCrashLog(application.getApplicationContext(), throwable, application.crashLogPath);
        }
        try
        {
            // Blocks the crashing thread. An interrupt only prints its trace, and exitApp still
            // runs.
            Thread.sleep(3000L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        application.exitApp();
    }
}
