/*
 * Links the main video bar's preview seek bar to the video view. Touching the bar pauses playback,
 * and each progress change pauses the video if needed and seeks it to that fraction of the total
 * length.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import com.dorvatro.beauty.videoeditor.widget2.PreViewSeekBar2;

// SeekActionListener for the main video opbar.
class VideoSeekListener implements PreViewSeekBar2.SeekActionListener {
    final VideoMainOpBar2 videoBar;
    VideoSeekListener(VideoMainOpBar2 videoBar) { this.videoBar = videoBar; }
    @Override
    public void onSeekStart() {
        if (this.videoBar.videoView != null && this.videoBar.videoView.isPlaying()) {
            this.videoBar.videoView.pause();
        }
    }
    @Override
    public void onProgressChanged(float progress, boolean fromUser) {
        // Progress changes are ignored until a video view with an input operator is present.
        if (this.videoBar.videoView != null && this.videoBar.videoView.getInputOperator() != null
                && this.videoBar.videoView != null) {
            if (this.videoBar.videoView.isPlaying()) this.videoBar.videoView.pause();
            // The seek target is total times progress, truncated to int; fromUser is forwarded as
            // seekTo's second argument.
            long total = this.videoBar.videoView.getTotalTimeMs();
            if (fromUser) this.videoBar.videoView.seekTo((int)(total * progress), true);
            else this.videoBar.videoView.seekTo((int)(total * progress), false);
        }
    }
}
