package com.dorvatro.beauty.videoeditor.widget2.opbar;

/**
 * Carries a play time and the total so setSeekBarFraction can run later on the bar's thread.
 */
class EffectSeekTask implements Runnable {
    final EffectOpBar2 opBar;
    final int time;
    final int total;

    EffectSeekTask(EffectOpBar2 opBar, int time, int total) {
        this.opBar = opBar;
        this.time = time;
        this.total = total;
    }

    @Override
    public void run() {
        opBar.setSeekBarFraction(time, total);
    }
}
