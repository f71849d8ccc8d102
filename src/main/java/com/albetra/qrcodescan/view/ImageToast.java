/*
 * Builds a Toast whose content is one ImageView showing a drawable resource, centred on screen for
 * the given duration; makeImageToast only configures it, so the caller still calls show().
 */
package com.albetra.qrcodescan.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast for showing image.
 */
public class ImageToast extends Toast
{
    public ImageToast (Context context)
    {
        super(context);
    }

    public static Toast makeImageToast (Context context, int imageId, int duration)
    {
        Toast toast = new ImageToast(context);
        ImageView view = new ImageView(context);
        view.setImageResource(imageId);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }
}
