package org.cynefen.slideshow.view;

import com.cynefen.slideshow.sticker.GifStickerCanvasView;

/**
 * Redraws the sticker canvas, which must be a GifStickerCanvasView, at each play time (ms); its GIF
 * stickers draw the frame of the moment.
 */
class StickerTimeRunnable implements Runnable {
    final SlideView slideView;
    final int time;

    StickerTimeRunnable(SlideView slideView, int time) {
        this.slideView = slideView;
        this.time = time;
    }

    @Override
    public void run() {
        ((GifStickerCanvasView) this.slideView.stickerView).invalidate();
    }
}
