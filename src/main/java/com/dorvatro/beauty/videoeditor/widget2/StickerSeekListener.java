/*
 * Links the sticker bar's preview seek bar to the video view. Touching the bar pauses playback,
 * and each progress change pauses the video if needed and seeks it to the same fraction of its
 * length.
 */
package com.dorvatro.beauty.videoeditor.widget2;

// SeekActionListener for the sticker opbar.
class StickerSeekListener implements PreViewSeekBar2.SeekActionListener {
    final StickerOpBar3 stickerBar;

    StickerSeekListener(StickerOpBar3 stickerBar) {
        this.stickerBar = stickerBar;
    }

    @Override
    public void onSeekStart() {
        if (this.stickerBar.videoView != null && this.stickerBar.videoView.isPlaying()) {
            this.stickerBar.videoView.pause();
        }
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        // Progress changes are ignored until both a video view and its input operator exist.
        if (this.stickerBar.videoView != null && this.stickerBar.videoView.getInputOperator() != null
                && this.stickerBar.videoView != null) {
            if (this.stickerBar.videoView.isPlaying()) {
                this.stickerBar.videoView.pause();
            }
            // The target is total times progress, truncated to int; 20000 ms at 0.375 gives 7500.
            // fromUser is passed through as seekTo's second argument.
            long total = this.stickerBar.videoView.getTotalTimeMs();
            if (fromUser) {
                this.stickerBar.videoView.seekTo((int) (total * progress), true);
            } else {
                this.stickerBar.videoView.seekTo((int) (total * progress), false);
            }
        }
    }
}
