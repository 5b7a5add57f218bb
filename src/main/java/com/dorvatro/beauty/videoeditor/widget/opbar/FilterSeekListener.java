/*
 * Connects seek-bar events to the filter bar's video view, pausing playback on a seek start and on
 * every reported position before seeking.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;

class FilterSeekListener implements PreViewSeekBar.SeekActionListener {

    final FilterOpBar currentFilterOpBar;

    FilterSeekListener(FilterOpBar currentFilterOpBar) {
        this.currentFilterOpBar = currentFilterOpBar;
    }

    @Override
    public void onSeekStart() {
        if (currentFilterOpBar.videoView != null) {
            if (currentFilterOpBar.videoView.isPlaying()) {
                currentFilterOpBar.videoView.pause();
            }
        }

    }

    @Override
    public void onSeekPosition(float progress, boolean fromUser) {
        // Returns early when there is no view or input operator, or no resource at index 0.
        if (currentFilterOpBar.videoView == null || currentFilterOpBar.videoView.getInputOperator() == null) {
            return;
        }
        if (currentFilterOpBar.videoView == null) {
            return;
        }

        if (currentFilterOpBar.videoView.isPlaying()) {
            currentFilterOpBar.videoView.pause();
        }
        InputRes inputOperator = currentFilterOpBar.videoView.getInputOperator().getResAt(0);
        if (inputOperator == null) {
            return;
        }
        // Uses the trimmed span endTime − startTime, or fadeTime if that is zero or negative; e.g.
        // a span of 4000 at progress 0.25 seeks to 1000 ms.
        long duration = inputOperator.endTime - inputOperator.startTime;
        duration = duration > 0 ? duration : inputOperator.fadeTime;
        // fromUser is forwarded as seekTo's second argument.
        if (fromUser) {
            currentFilterOpBar.videoView.seekTo((int) (progress * duration), true);
        } else {
            currentFilterOpBar.videoView.seekTo((int) (progress * duration), false);
        }
    }
}
