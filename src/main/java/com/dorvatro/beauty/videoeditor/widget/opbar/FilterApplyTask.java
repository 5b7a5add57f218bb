/*
 * Holds a start and an end and, when run, passes them in that order to the filter bar's
 * updateSeekPosition.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class FilterApplyTask implements Runnable {
    final FilterOpBar currentFilterOpBar;
    final int end;
    final int start;

    FilterApplyTask(FilterOpBar currentFilterOpBar, int start, int end) {
        this.currentFilterOpBar = currentFilterOpBar;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        currentFilterOpBar.updateSeekPosition(start, end);
    }
}
