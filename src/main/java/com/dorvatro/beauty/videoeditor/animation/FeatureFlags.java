package com.dorvatro.beauty.videoeditor.animation;

import android.content.Context;

/**
 * "New" badges: a feature stays flagged until the user has seen it.
 */
public class FeatureFlags {

    private static final String PREFS = "feature_flags";

    public static boolean isEnabled(Context context, String key) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void markSeen(Context context, String key) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }
}
