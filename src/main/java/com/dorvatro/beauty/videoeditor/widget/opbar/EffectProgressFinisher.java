package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Closes the current cover at 1.0 if playback has reached its start. It then redraws and removes
 * any pending finishRunnable.
 */
class EffectProgressFinisher implements Runnable {

    final EffectOpBar _EffectOpBar;

    EffectProgressFinisher(EffectOpBar _EffectOpBar) {
        this._EffectOpBar = _EffectOpBar;
    }
    @Override
    public void run() {
        if (_EffectOpBar.currentCover != null) {
            float percent = _EffectOpBar.videoView.getCurPlayMs() * 1.0f / _EffectOpBar.videoView.getTotalTimeMs();
            if (_EffectOpBar.currentCover.start <= percent) {
                _EffectOpBar.currentCover.end = 1.0f;
            }
        }
        if (_EffectOpBar.coverView != null) {
            _EffectOpBar.coverView.invalidate();
        }
        _EffectOpBar.removeCallbacks(_EffectOpBar.finishRunnable);
    }
}
