/*
 * Closes the filter bar's current cover: if its start is at or before the play fraction (curPlayMs
 * over totalTimeMs), its end is set to 1.0, and the cover view redraws.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class FilterProgressFinisher implements Runnable {

    final FilterOpBar currentFilterOpBar;

    FilterProgressFinisher(FilterOpBar currentFilterOpBar) {
        this.currentFilterOpBar = currentFilterOpBar;
    }

    @Override
    public void run() {
        if (currentFilterOpBar.currentCover != null) {
            float percent = currentFilterOpBar.videoView.getCurPlayMs() * 1.0f / currentFilterOpBar.videoView.getTotalTimeMs();
            if (currentFilterOpBar.currentCover.start <= percent) {
                currentFilterOpBar.currentCover.end = 1.0f;
            }
        }
        if (currentFilterOpBar.coverView != null) {
            currentFilterOpBar.coverView.invalidate();
        }
        // Clears any still-pending posts of the bar's finishRunnable.
        currentFilterOpBar.removeCallbacks(currentFilterOpBar.finishRunnable);
    }
}
