/*
 * Deferred task that hands the main bar's full tool container to the filter bar, which may then
 * show its one-time filter tip.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class SetFullToolRunnable implements Runnable {
    final VideoMainOpBar2 mainBar;
    final FilterOpBar2 filterBar;

    SetFullToolRunnable(VideoMainOpBar2 mainBar, FilterOpBar2 filterBar) {
        this.mainBar = mainBar;
        this.filterBar = filterBar;
    }

    @Override
    public void run() {
        this.filterBar.setFullTool(this.mainBar.fullTool);
    }
}
