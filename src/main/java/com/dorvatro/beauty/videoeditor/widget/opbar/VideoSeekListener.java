/*
 * Seek-bar listener for the main bar's video. Starting a seek pauses playback. Each reported
 * fraction is mapped onto the first input resource's time span and passed to seekTo with the
 * dragging flag.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;

class VideoSeekListener implements PreViewSeekBar.SeekActionListener {

    final VideoMainOpBar mainBar;

    VideoSeekListener(VideoMainOpBar mainBar) {
        this.mainBar = mainBar;
    }

    @Override
    public void onSeekStart() {
        if (mainBar.videoView != null && mainBar.videoView.isPlaying()) {
            mainBar.videoView.pause();
        }
    }

    @Override
    public void onSeekPosition(float position, boolean dragging) {
        if (mainBar.videoView == null || mainBar.videoView.getInputOperator() == null) {
            return;
        }
        if (mainBar.videoView == null) {
            return;
        }

        if (mainBar.videoView.isPlaying()) {
            mainBar.videoView.pause();
        }

        InputRes res = mainBar.videoView.getInputOperator().getResAt(0);
        if (res != null) {
            // The span is endTime minus startTime, falling back to fadeTime when it is zero or
            // negative; e.g. 2000 to 12000 at position 0.3 seeks to 3000.
            long range = res.endTime - res.startTime;
            if (range <= 0) {
                range = res.fadeTime;
            }
            if (dragging) {
                // The int cast truncates, so a span of 10000 at 0.33333 seeks to 3333.
                mainBar.videoView.seekTo((int) (range * position), true);
            } else {
                mainBar.videoView.seekTo((int) (range * position), false);
            }
        }
    }
}
