package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.widget.PreViewSeekBar;
import com.cynefen.videoeditor.resouce.InputRes;

/**
 * Pauses playback while the seek bar moves and passes each position to the video view.
 */
class EffectSeekListener implements PreViewSeekBar.SeekActionListener {

    final EffectOpBar _EffectOpBar;

    EffectSeekListener(EffectOpBar _EffectOpBar) {
        this._EffectOpBar = _EffectOpBar;
    }
    @Override
    public void onSeekStart() {
        if (_EffectOpBar.videoView != null) {
            if (_EffectOpBar.videoView.isPlaying()) {
                _EffectOpBar.videoView.pause();
            }
        }

    }

    @Override
    public void onSeekPosition(float progress, boolean fromUser) {
        if (_EffectOpBar.videoView == null || _EffectOpBar.videoView.getInputOperator() == null) {
            return;
        }
        if (_EffectOpBar.videoView == null) {
            return;
        }

        if (_EffectOpBar.videoView.isPlaying()) {
            _EffectOpBar.videoView.pause();
        }
        InputRes inputOperator = _EffectOpBar.videoView.getInputOperator().getResAt(0);
        if (inputOperator == null) {
            return;
        }
        // The position is scaled by the trimmed length, falling back to fadeTime when that length
        // is not positive. For example, start 2000, end 7000 and progress 0.5 give 2500.
        long duration = inputOperator.endTime - inputOperator.startTime;
        duration = duration > 0 ? duration : inputOperator.fadeTime;
        // fromUser is passed straight through as the second argument.
        if (fromUser) {
            _EffectOpBar.videoView.seekTo((int) (progress * duration), true);
        } else {
            _EffectOpBar.videoView.seekTo((int) (progress * duration), false);
        }
    }
}
