package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Every 100 ms while a GIF is held: stretches the open sticker's cover up to the play position.
 */
class StickerProgressTask implements Runnable {
    final StickerOpBar bar;

    StickerProgressTask(StickerOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.currentCover != null) {
            float position = bar.videoView.getCurPlayMs() * 1.0f / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= position) {
                bar.currentCover.end = position;
            }
        }
        if (bar.coverView != null) {
            bar.coverView.invalidate();
        }
        bar.postDelayed(bar.progressTicker, 100);
    }
}
