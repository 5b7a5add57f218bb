/*
 * Finishing step for the sticker bar's current cover: once playback has reached the cover's start,
 * the cover is stretched to the timeline end (1.0). It then redraws the covers and cancels a
 * pending finishTicker.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class StickerProgressRunnable implements Runnable {

    final StickerOpBar bar;

    StickerProgressRunnable(StickerOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.currentCover != null) {
            // The 1.0f factor gives a float fraction, e.g. 3000 of 12000 ms is 0.25.
            float value = 1.0f * bar.videoView.getCurPlayMs() / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= value) {
                bar.currentCover.end = 1.0f;
            }
        }
        if (bar.coverView != null) {
            bar.coverView.invalidate();
        }
        bar.removeCallbacks(bar.finishTicker);
    }
}
