/*
 * Deferred task that passes the main bar's fullTool container to the filter bar, which may then
 * show its one-time tip.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class FilterToolRunnable implements Runnable {

    final VideoMainOpBar mainBar;
    final FilterOpBar filterBar;

    FilterToolRunnable(VideoMainOpBar mainBar, FilterOpBar filterBar) {
        this.mainBar = mainBar;
        this.filterBar = filterBar;
    }

    @Override
    public void run() {
        filterBar.setFullTool(mainBar.fullTool);
    }
}
