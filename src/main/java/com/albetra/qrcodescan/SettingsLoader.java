/*
 * When run, reads two boolean switches from the private "settings" preferences into the
 * application's scanSoundState and scanQuakeState fields. It writes nothing back.
 */
package com.albetra.qrcodescan;

import android.content.Context;
import android.content.SharedPreferences;

final
class SettingsLoader
    implements Runnable
{

    final QRApplication application;

    SettingsLoader(QRApplication application)
    {
    	this.application = application;
    }

    public void run()
    {
        // Both switches default to on when the key was never saved.
        SharedPreferences prefs = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
        application.scanSoundState = prefs.getBoolean("scanSoundState", true);
        application.scanQuakeState = prefs.getBoolean("scanQuakeState", true);
    }
}
