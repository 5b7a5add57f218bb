package org.cynefen.slideshow.view;

import com.cynefen.slideshow.sticker.GifStickerCanvasView;

/**
 * Passes the play time in ms to the sticker canvas, which must be a GifStickerCanvasView.
 */
class StickerTimeRunnable implements Runnable {
    final SlideView slideView;
    final int time;

    StickerTimeRunnable(SlideView slideView2, int i) {
        this.slideView = slideView2;
        this.time = i;
    }

    @Override
    public void run() {
        ((GifStickerCanvasView) this.slideView.stickerView).setTime(this.time);
    }
}
