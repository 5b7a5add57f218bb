/*
 * Holds two positions captured when it is built and passes them to the sticker bar's
 * updateSeekPosition when it runs. Because the fields are final, each new pair of positions needs
 * a new instance.
 */
package com.dorvatro.beauty.videoeditor.widget2;

// Delayed post: calls stickerBar.updateSeekPosition with the two stored values.
class StickerSeekTask implements Runnable {
    final StickerOpBar3 stickerBar;
    final int startPosition;
    final int endPosition;

    StickerSeekTask(StickerOpBar3 stickerBar, int startPosition, int endPosition) {
        this.stickerBar = stickerBar;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public void run() {
        this.stickerBar.updateSeekPosition(startPosition, endPosition);
    }
}
