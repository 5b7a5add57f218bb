/*
 * Closes the cover being recorded on MagicOpBar2. If the cover started at or before the play
 * position, its end is set to 1.0. The cover view is then redrawn and the bar's endRunnable is
 * removed from its queue.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

// Sets end of the current cover entry to 1.0 and removes its own pending callbacks.
class MagicProgressFinisher implements Runnable {
    final MagicOpBar2 magicBar;
    MagicProgressFinisher(MagicOpBar2 magicBar) { this.magicBar = magicBar; }
    @Override
    public void run() {
        if (this.magicBar.coverEntry != null) {
            // A cover that starts after the current play fraction keeps its end.
            float currentPosition = (this.magicBar.videoView.getCurPlayMs() * 1.0f) / this.magicBar.videoView.getTotalTimeMs();
            if (this.magicBar.coverEntry.start <= currentPosition) {
                this.magicBar.coverEntry.end = 1.0f;
            }
        }
        if (this.magicBar.coverView != null) {
            this.magicBar.coverView.invalidate();
        }
        this.magicBar.removeCallbacks(this.magicBar.endRunnable);
    }
}
