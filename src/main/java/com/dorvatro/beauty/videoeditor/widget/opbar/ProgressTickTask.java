/*
 * Each run stretches the current cover's end to the playback fraction, provided playback has
 * passed its start.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class ProgressTickTask implements Runnable {
    final MagicOpBar bar;

    ProgressTickTask(MagicOpBar bar) { this.bar = bar; }

    public void run() {
        if (bar.currentCover != null) {
            float playTime = bar.videoView.getCurPlayMs() * 1.0F / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= playTime) {
                bar.currentCover.end = playTime;
            }
        }
        // The cover view is redrawn and the bar's updateTask is posted again after 100 ms, so the
        // tick repeats until it is removed.
        bar.coverView.invalidate();
        bar.postDelayed(bar.updateTask, 100L);
    }
}
