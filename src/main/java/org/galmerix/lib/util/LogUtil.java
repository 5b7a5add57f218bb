/*
 * Passes error and info messages straight to Android's Log under the caller's own tag.
 */
package org.galmerix.lib.util;

import android.util.Log;

/**
 * The library's log lines.
 */
public class LogUtil {

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
