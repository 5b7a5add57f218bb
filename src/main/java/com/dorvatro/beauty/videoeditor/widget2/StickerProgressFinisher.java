/*
 * Closes the sticker entry being recorded so that it reaches the end of the timeline, then redraws
 * the sticker view.
 */
package com.dorvatro.beauty.videoeditor.widget2;

// Sets endFraction of the current sticker entry to 1.0 and removes its own pending callbacks.
class StickerProgressFinisher implements Runnable {
    final StickerOpBar3 stickerBar;

    StickerProgressFinisher(StickerOpBar3 stickerBar) {
        this.stickerBar = stickerBar;
    }

    @Override
    public void run() {
        if (this.stickerBar.stickerEntry != null) {
            // The play position is taken as a fraction of the total time. An entry whose start
            // lies after that fraction, for example after seeking back, keeps its end. The view is
            // redrawn either way.
            float currentPosition = (this.stickerBar.videoView.getCurPlayMs() * 1.0f) / this.stickerBar.videoView.getTotalTimeMs();
            if (this.stickerBar.stickerEntry.start <= currentPosition) {
                this.stickerBar.stickerEntry.end = 1.0f;
            }
        }
        if (this.stickerBar.stickerView != null) {
            this.stickerBar.stickerView.invalidate();
        }
        this.stickerBar.removeCallbacks(this.stickerBar.progressFinisher);
    }
}
