/*
 * Stores one boolean per tip key in the "tip_preferences" shared preferences file.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.content.Context;

/**
 * Remembers which first-use tips were shown.
 */
public class TipPreferences {

    private static final String PREFS = "tip_preferences";

    public static boolean isShown(Context context, String key) {
        // A key never set reads false, so each tip counts as unshown until setShown runs.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setShown(Context context, String key) {
        // apply writes to disk in the background, but a following isShown already sees true.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
