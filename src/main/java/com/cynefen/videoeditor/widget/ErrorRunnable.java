/*
 * Carries the view and an error text; when run, it writes the text to the error log under the
 * VideoImageShowView tag and changes nothing else.
 */
package com.cynefen.videoeditor.widget;

import android.util.Log;

/**
 * Logs an error the engine reported.
 */
class ErrorRunnable implements Runnable {
    final VideoImageShowView view;
    final String errorInfo;

    ErrorRunnable(VideoImageShowView view, String errorInfo) {
        this.view = view;
        this.errorInfo = errorInfo;
    }

    @Override
    public void run() {
        Log.e("VideoImageShowView", "playback error: " + errorInfo);
    }
}
