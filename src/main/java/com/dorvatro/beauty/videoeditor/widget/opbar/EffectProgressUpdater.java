/*
 * Moves the current cover's end to the play fraction, e.g. 3000 of 12000 ms gives 0.25, if the
 * cover started no later. It then redraws and reposts invalidateTask after 100 ms.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class EffectProgressUpdater implements Runnable {
    final EffectOpBar bar;

    EffectProgressUpdater(EffectOpBar bar) {
        this.bar = bar;
    }
    @Override
    public void run() {
        if (bar.currentCover != null) {
            float percent = bar.videoView.getCurPlayMs() * 1.0f / bar.videoView.getTotalTimeMs();
            if (bar.currentCover.start <= percent) {
                bar.currentCover.end = percent;
            }
        }
        bar.coverView.invalidate();
        bar.postDelayed(bar.invalidateTask, 100);
    }
}
