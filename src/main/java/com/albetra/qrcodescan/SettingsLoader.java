package com.albetra.qrcodescan;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Copies the two scan switches from the "settings" preferences into QRApplication fields.
 */
final
class SettingsLoader
    implements Runnable
{

    final QRApplication application;

    SettingsLoader(QRApplication qrapplication)
    {
    	application = qrapplication;
    }

    public void run()
    {
        // Both switches default to on when the key was never saved.
        SharedPreferences sharedpreferences = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
        application.scanSoundState = sharedpreferences.getBoolean("scanSoundState", true);
        application.scanQuakeState = sharedpreferences.getBoolean("scanQuakeState", true);
    }
}
