/*
 * Links the music bar's preview seek bar to the video. Touching the bar pauses playback, and each
 * progress change pauses the video if needed and seeks it to the same fraction of the total time.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;

// SeekActionListener for the music opbar.
class MusicSeekListener implements PreViewSeekBar2.SeekActionListener {
    final MusicOpBar2 musicBar;

    MusicSeekListener(MusicOpBar2 musicBar) {
        this.musicBar = musicBar;
    }

    @Override
    public void onSeekStart() {
        if (this.musicBar.videoView != null && this.musicBar.videoView.isPlaying()) {
            this.musicBar.videoView.pause();
        }
    }

    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        // Nothing happens until the video view and its input operator exist.
        if (this.musicBar.videoView != null && this.musicBar.videoView.getInputOperator() != null
                && this.musicBar.videoView != null) {
            if (this.musicBar.videoView.isPlaying()) {
                this.musicBar.videoView.pause();
            }
            // The target is total times progress, truncated; 8000 ms at 0.5 seeks to 4000.
            // fromUser becomes seekTo's second argument.
            long total = this.musicBar.videoView.getTotalTimeMs();
            if (fromUser) {
                this.musicBar.videoView.seekTo((int) (total * progress), true);
            } else {
                this.musicBar.videoView.seekTo((int) (total * progress), false);
            }
        }
    }
}
