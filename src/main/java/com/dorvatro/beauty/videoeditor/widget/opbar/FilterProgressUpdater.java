/*
 * Stretches the filter bar's current cover to the play fraction if the cover started no later,
 * e.g. 6000 of 10000 ms sets its end to 0.6. The cover view then redraws.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class FilterProgressUpdater implements Runnable {
    final FilterOpBar currentFilterOpBar;

    FilterProgressUpdater(FilterOpBar currentFilterOpBar) {
        this.currentFilterOpBar = currentFilterOpBar;
    }

    @Override
    public void run() {
        if (currentFilterOpBar.currentCover != null) {
            float percent = currentFilterOpBar.videoView.getCurPlayMs() * 1.0f / currentFilterOpBar.videoView.getTotalTimeMs();
            if (currentFilterOpBar.currentCover.start <= percent) {
                currentFilterOpBar.currentCover.end = percent;
            }
        }
        currentFilterOpBar.coverView.invalidate();
        // Reposts coverUpdater every 100 ms, so updates continue until it is removed.
        currentFilterOpBar.postDelayed(currentFilterOpBar.coverUpdater, 100);
    }
}
