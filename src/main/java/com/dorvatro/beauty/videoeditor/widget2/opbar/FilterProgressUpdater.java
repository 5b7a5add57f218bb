/*
 * Repeating ticker for a filter cover. It moves the current cover's end to the play fraction, so
 * 3000 of 12000 ms gives 0.25. It then redraws the cover view and posts refreshRunnable again 100
 * ms later.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class FilterProgressUpdater implements Runnable {
    final FilterOpBar2 opBar;

    FilterProgressUpdater(FilterOpBar2 opBar) {
        this.opBar = opBar;
    }

    public void run() {
        if (opBar.currentCover != null) {
            float progress = opBar.videoView.getCurPlayMs() * 1f / opBar.videoView.getTotalTimeMs();
            // A cover's end is only moved once playback is at or past its start, so end never goes
            // below start.
            if (progress >= opBar.currentCover.start) {
                opBar.currentCover.end = progress;
            }
        }
        opBar.coverView.invalidate();
        opBar.postDelayed(opBar.refreshRunnable, 100);
    }
}
