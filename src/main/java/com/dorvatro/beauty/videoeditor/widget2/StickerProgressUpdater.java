/*
 * Grows the active sticker entry while the video plays. Each run sets the entry's end to the
 * current play fraction, redraws, and posts itself again after 100 ms, so it keeps repeating until
 * it is removed from the bar's queue.
 */
package com.dorvatro.beauty.videoeditor.widget2;

// Extends the current sticker entry up to the play position every 100 ms.
class StickerProgressUpdater implements Runnable {
    final StickerOpBar3 stickerBar;

    StickerProgressUpdater(StickerOpBar3 stickerBar) {
        this.stickerBar = stickerBar;
    }

    @Override
    public void run() {
        if (this.stickerBar.stickerEntry != null) {
            float currentPosition = (this.stickerBar.videoView.getCurPlayMs() * 1.0f) / this.stickerBar.videoView.getTotalTimeMs();
            // If the play position is before the entry's start, the end is left as it was.
            if (this.stickerBar.stickerEntry.start <= currentPosition) {
                this.stickerBar.stickerEntry.end = currentPosition;
            }
        }
        // stickerView is used without a null check, so it must exist before the first post.
        this.stickerBar.stickerView.invalidate();
        this.stickerBar.postDelayed(this.stickerBar.progressUpdater, 100);
    }
}
