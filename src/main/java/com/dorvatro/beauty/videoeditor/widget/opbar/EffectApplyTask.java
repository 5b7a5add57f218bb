package com.dorvatro.beauty.videoeditor.widget.opbar;

/**
 * Carries a play time and total so seekToPosition can run later as a Runnable.
 */
class EffectApplyTask implements Runnable {
    final EffectOpBar bar;
    final int total;
    final int time;

    EffectApplyTask(EffectOpBar bar, int time, int total) {
        this.bar = bar;
        this.time = time;
        this.total = total;
    }
    @Override
    public void run() {
        bar.seekToPosition(time, total);
    }
}
