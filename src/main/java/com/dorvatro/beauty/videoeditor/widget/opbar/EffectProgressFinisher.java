/*
 * Closes the effect bar's current cover: if it started at or before the play fraction, its end
 * becomes 1.0. The cover view then redraws, and pending finishRunnable callbacks are removed.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class EffectProgressFinisher implements Runnable {

    final EffectOpBar bar;

    EffectProgressFinisher(EffectOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void run() {
        if (bar.currentCover != null) {
            float percent = bar.videoView.getCurPlayMs() * 1.0f / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= percent) {
                bar.currentCover.end = 1.0f;
            }
        }
        if (bar.coverView != null) {
            bar.coverView.invalidate();
        }
        bar.removeCallbacks(bar.finishRunnable);
    }
}
