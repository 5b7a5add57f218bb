/*
 * Posted task that passes its captured progress and the input operator's computed duration to the
 * main bar; videoView and its input operator must be non-null when it runs.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class SeekBarRunnable implements Runnable {
    final VideoMainOpBar2 mainBar;
    final int progress;

    SeekBarRunnable(VideoMainOpBar2 mainBar, int progress) {
        this.mainBar = mainBar;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.mainBar.updateSeekPosition(this.progress, this.mainBar.videoView.getInputOperator().computeDuration());
    }
}
