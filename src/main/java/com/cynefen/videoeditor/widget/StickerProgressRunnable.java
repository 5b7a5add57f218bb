package com.cynefen.videoeditor.widget;

/**
 * Shows each sticker only inside its time range at the play time.
 */
class StickerProgressRunnable implements Runnable {
    final VideoImageShowView view;
    final int timeMs;

    StickerProgressRunnable(VideoImageShowView view, int timeMs) {
        this.view = view;
        this.timeMs = timeMs;
    }

    @Override
    public void run() {
        if (view.stickerOperator != null) {
            view.stickerOperator.updateVisibility(timeMs, view.getTotalTimeMs());
        }
    }
}
