/*
 * Connects seek-bar events to the magic bar's video view. A seek start pauses playback, and each
 * position pauses it as well and seeks into the first input resource.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;

class MagicSeekListener implements PreViewSeekBar.SeekActionListener {

    final MagicOpBar bar;

    MagicSeekListener(MagicOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void onSeekStart() {
        if (bar.videoView != null) {
            if (bar.videoView.isPlaying()) {
                bar.videoView.pause();
            }
        }

    }

    @Override
    public void onSeekPosition(float progress, boolean fromUser) {
        if (bar.videoView == null || bar.videoView.getInputOperator() == null) {
            return;
        }
        if (bar.videoView == null) {
            return;
        }

        if (bar.videoView.isPlaying()) {
            bar.videoView.pause();
        }
        InputRes inputOperator = bar.videoView.getInputOperator().getResAt(0);
        if (inputOperator == null) {
            return;
        }
        // The span is endTime minus startTime, or fadeTime when that is not positive; progress 0.5
        // over 2000 to 8000 seeks to 3000 ms, with fromUser forwarded.
        long duration = inputOperator.endTime - inputOperator.startTime;
        duration = duration > 0 ? duration : inputOperator.fadeTime;
        if (fromUser) {
            bar.videoView.seekTo((int) (progress * duration), true);
        } else {
            bar.videoView.seekTo((int) (progress * duration), false);
        }
    }
}
