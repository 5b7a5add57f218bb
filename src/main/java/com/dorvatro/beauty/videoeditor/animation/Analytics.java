/*
 * Sends usage events to the Flurry agent.
 */
package com.dorvatro.beauty.videoeditor.animation;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/**
 * Usage events, handed to the analytics agent.
 */
public class Analytics {

    public static void logEvent(Context context, String category, String action, String label) {
        // The action and label go as a one-entry parameter map, and a null label is sent as "".
        FlurryAgent.logEvent(category, Collections.singletonMap(action, label == null ? "" : label));
    }
}
