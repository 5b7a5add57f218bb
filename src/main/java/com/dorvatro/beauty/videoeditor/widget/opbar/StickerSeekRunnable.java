/*
 * Deferred seek update that passes the position and duration captured at construction to
 * StickerOpBar.setSeekPosition when it runs.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class StickerSeekRunnable implements Runnable {

    final StickerOpBar bar;
    final int position;
    final int duration;

    StickerSeekRunnable(StickerOpBar bar, int position, int duration) {
        this.bar = bar;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        bar.setSeekPosition(position, duration);
    }
}
