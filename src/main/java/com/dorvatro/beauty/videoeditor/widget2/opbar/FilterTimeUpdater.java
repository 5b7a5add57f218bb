package com.dorvatro.beauty.videoeditor.widget2.opbar;

/**
 * Carries a play time and the total so setSeekProgress can run later on the bar's thread.
 */
class FilterTimeUpdater implements Runnable {
    final FilterOpBar2 opBar;
    final int time;
    final int total;

    FilterTimeUpdater(FilterOpBar2 opBar, int time, int total) {
        this.opBar = opBar;
        this.time = time;
        this.total = total;
    }

    @Override
    public void run() {
        opBar.setSeekProgress(time, total);
    }
}
