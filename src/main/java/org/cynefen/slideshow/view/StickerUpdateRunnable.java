package org.cynefen.slideshow.view;

import org.cynefen.slideshow.stickerinfo.StickerInfo;

/**
 * Shows a sticker when startTime <= time <= endTime and hides it otherwise. For a range of 2.0 to
 * 5.0, it is shown at 2.0 and 5.0 and hidden at 5.1.
 */
class StickerUpdateRunnable implements Runnable {
    final SlideView slideView;
    final float time;

    StickerUpdateRunnable(SlideView slideView2, float f) {
        this.slideView = slideView2;
        this.time = f;
    }

    @Override
    public void run() {
        int stickerCount = this.slideView.stickerManager.getCount();
        if (stickerCount > 0 && this.slideView.stickerManager != null && this.slideView.stickerView != null) {
            // show only the stickers whose time range contains the current time
            for (int i = 0; i < stickerCount; i++) {
                StickerInfo stickerInfo = this.slideView.stickerManager.getStickerInfo(i);
                float f = this.time;
                if (f >= stickerInfo.startTime && f <= stickerInfo.endTime) {
                    this.slideView.stickerView.showSticker(stickerInfo.sticker);
                } else {
                    this.slideView.stickerView.hideSticker(stickerInfo.sticker);
                }
            }
            // One invalidate after the whole pass, not one per sticker.
            this.slideView.stickerView.invalidate();
        }
    }
}
