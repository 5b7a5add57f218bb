/*
 * Adapts the PreViewSeekBar callbacks to the sticker bar's preview. Both callbacks do nothing
 * while no preview is attached, and the position callback also needs an input operator before it
 * seeks.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;

/**
 * The v1 sticker bar's seek bar: touching it pauses playback, moving it shows that time.
 */
class StickerSeekListener implements PreViewSeekBar.SeekActionListener {
    final StickerOpBar bar;

    StickerSeekListener(StickerOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onSeekStart() {
        if (bar.videoView != null && bar.videoView.isPlaying()) {
            bar.videoView.pause();
        }
    }

    @Override
    public void onSeekPosition(float position, boolean up) {
        if (bar.videoView != null && bar.videoView.getInputOperator() != null) {
            if (bar.videoView.isPlaying()) {
                bar.videoView.pause();
            }
            // The 0..1 fraction becomes milliseconds of the total time. For example, 0.25 of a
            // 20000 ms total seeks to 5000 ms, and up is passed on to seekTo unchanged.
            bar.videoView.seekTo((int) (bar.videoView.getTotalTimeMs() * position), up);
        }
    }
}
