package org.cynefen.slideshow.view;

import org.cynefen.slideshow.timeline.SlideshowItem;

/**
 * Shows a sticker when startRatio <= time <= endRatio (time is the play position, 0 to 1) and hides
 * it otherwise. For a range of 0.2 to 0.5, it is shown at 0.2 and 0.5 and hidden at 0.51.
 */
class StickerUpdateRunnable implements Runnable {
    final SlideView slideView;
    final float time;

    StickerUpdateRunnable(SlideView slideView, float time) {
        this.slideView = slideView;
        this.time = time;
    }

    @Override
    public void run() {
        if (this.slideView.stickerManager == null) {
            return;
        }
        int stickerCount = this.slideView.stickerManager.getCount();
        if (stickerCount > 0 && this.slideView.stickerManager != null && this.slideView.stickerView != null) {
            // show only the stickers whose time range contains the current time
            for (int i = 0; i < stickerCount; i++) {
                SlideshowItem stickerInfo = this.slideView.stickerManager.getItem(i);
                if (this.time >= stickerInfo.startRatio && this.time <= stickerInfo.endRatio) {
                    this.slideView.stickerView.showSticker(stickerInfo.material.id);
                } else {
                    this.slideView.stickerView.hideSticker(stickerInfo.material.id);
                }
            }
            // One invalidate after the whole pass, not one per sticker.
            this.slideView.stickerView.invalidate();
        }
    }
}
