package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Carries a start and end pair so seekToPosition can run later as a Runnable.
 */
class EffectApplyTask implements Runnable {
    final EffectOpBar _EffectOpBar;
    final int val$end;
    final int val$start;

    EffectApplyTask(EffectOpBar _EffectOpBar, int val$start, int val$end) {
        this._EffectOpBar = _EffectOpBar;
        this.val$start = val$start;
        this.val$end = val$end;
    }
    @Override
    public void run() {
        _EffectOpBar.seekToPosition(val$start, val$end);
    }
}
