/*
 * Puts one play time on the progress bar, whose maximum is reset to the current total on every
 * run, and into the time text; either view may be absent.
 */
package com.cynefen.videoeditor.widget;

import java.util.Locale;

/**
 * Shows the play time on the progress bar and as "mm:ss/mm:ss".
 */
class PlayTimeRunnable implements Runnable {
    final VideoImageShowView view;
    final int timeMs;

    PlayTimeRunnable(VideoImageShowView view, int timeMs) {
        this.view = view;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        int total = view.getTotalTimeMs();
        if (view.progressBar != null) {
            view.progressBar.setMax(total);
            view.progressBar.setProgress(timeMs);
        }
        if (view.runTimeText != null) {
            // For 125000 of 200000 ms this gives "02:05/03:20". Minutes do not wrap, so a
            // 100-minute time shows 100.
            view.runTimeText.setText(String.format(Locale.US, "%02d:%02d/%02d:%02d",
                    timeMs / 60000, timeMs / 1000 % 60, total / 60000, total / 1000 % 60));
        }
    }
}
