package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Every 100 ms this stretches the current cover's end to the playback fraction, never below its
 * start, then posts invalidateTask again.
 */
class EffectProgressUpdater implements Runnable {
    final EffectOpBar _EffectOpBar;

    EffectProgressUpdater(EffectOpBar _EffectOpBar) {
        this._EffectOpBar = _EffectOpBar;
    }
    @Override
    public void run() {
        if (_EffectOpBar.currentCover != null) {
            // This is float division, so a zero total yields NaN or Infinity rather than an
            // exception.
            float percent = _EffectOpBar.videoView.getCurPlayMs() * 1.0f / _EffectOpBar.videoView.getTotalTimeMs();
            if (_EffectOpBar.currentCover.start <= percent) {
                _EffectOpBar.currentCover.end = percent;
            }
        }
        _EffectOpBar.coverView.invalidate();
        _EffectOpBar.postDelayed(_EffectOpBar.invalidateTask, 100);
    }
}
