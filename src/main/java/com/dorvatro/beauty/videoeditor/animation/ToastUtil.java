/*
 * Shows toasts from either a text or a string resource.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages on screen.
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        // The toast is built on the application context, which outlives the context passed in.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }
}
