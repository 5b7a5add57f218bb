/*
 * Closes the current cover when run: once playback has reached its start ratio its end is set to
 * 1.0, the cover view is redrawn if present, and the bar's pending finishTask is removed.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class ProgressStopTask implements Runnable {
    final MagicOpBar bar;

    ProgressStopTask(MagicOpBar bar) {
        this.bar = bar;
    }

    public void run() {
        if (bar.currentCover != null) {
            // Playback position as a fraction of total time, so 3000 of 12000 ms gives 0.25.
            float playTime = bar.videoView.getCurPlayMs() * 1.0F / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= playTime) {
                bar.currentCover.end = 1.0F;
            }
        }
        if (bar.coverView != null) {
            bar.coverView.invalidate();
        }
        bar.removeCallbacks(bar.finishTask);
    }
}
