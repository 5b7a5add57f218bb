/*
 * Ends the growth of the current effect cover. If playback has reached the cover's start, the
 * cover's end is set to 1, the full length. It then redraws the cover view and removes any pending
 * endRunnable from the bar's queue.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class EffectProgressStopper implements Runnable {
    final EffectOpBar2 opBar;

    EffectProgressStopper(EffectOpBar2 opBar) {
        this.opBar = opBar;
    }

    public void run() {
        if (opBar.currentCover != null) {
            // Play position as a fraction of total time; for example, 5000 of 20000 ms gives 0.25.
            float progress = opBar.videoView.getCurPlayMs() * 1f / opBar.videoView.getTotalTimeMs();
            if (progress >= opBar.currentCover.start) {
                opBar.currentCover.end = 1;
            }
        }
        if (opBar.coverView != null) {
            opBar.coverView.invalidate();
        }
        opBar.removeCallbacks(opBar.endRunnable);
    }
}
