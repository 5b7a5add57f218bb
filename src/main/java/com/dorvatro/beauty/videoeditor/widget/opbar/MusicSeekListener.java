/*
 * Pauses the bar's video view when a seek drag starts, then turns each 0 to 1 progress value into
 * a time within the first input resource and seeks there. On each move the view is paused if
 * playing and the finished flag is passed on to seekTo.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;

class MusicSeekListener implements PreViewSeekBar.SeekActionListener {
    final MusicOpBar bar;

    MusicSeekListener(MusicOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onSeekStart() {
        if (bar.videoView != null && bar.videoView.isPlaying()) {
            bar.videoView.pause();
        }
    }

    @Override
    public void onSeekPosition(float progress, boolean finished) {
        if (bar.videoView != null && bar.videoView.getInputOperator() != null && bar.videoView != null) {
            if (bar.videoView.isPlaying()) {
                bar.videoView.pause();
            }
            InputRes res = bar.videoView.getInputOperator().getResAt(0);
            if (res != null) {
                // For example, with startTime 2000 and endTime 10000 the length is 8000, so
                // progress 0.25 seeks to 2000 ms.
                long length = res.endTime - res.startTime;
                // Fall back to the full duration when no range is set
                if (length <= 0L) {
                    length = res.fadeTime;
                }
                // Both branches seek to the same time and differ only in the flag passed to
                // seekTo.
                if (finished) {
                    bar.videoView.seekTo((int) (length * progress), true);
                } else {
                    bar.videoView.seekTo((int) (length * progress), false);
                }
            }
        }
    }
}
