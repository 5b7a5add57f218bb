/*
 * Deferred seek update that passes a captured position to VideoMainOpBar.setSeekPosition, with the
 * duration computed from the input operator when it runs.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class SeekPositionRunnable implements Runnable {

    final VideoMainOpBar mainBar;
    final int position;

    SeekPositionRunnable(VideoMainOpBar mainBar, int position) {
        this.mainBar = mainBar;
        this.position = position;
    }

    @Override
    public void run() {
        mainBar.setSeekPosition(position,
                mainBar.videoView.getInputOperator().computeDuration());
    }
}
