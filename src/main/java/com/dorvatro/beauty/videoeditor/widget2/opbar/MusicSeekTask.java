/*
 * Calls updateSeekPosition with the stored index and a duration computed when it runs, not when it
 * is built. The video view and its input operator must exist at that time.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

// Delayed post: calls updateSeekPosition(index, totalDuration).
class MusicSeekTask implements Runnable {
    final MusicOpBar2 musicBar;
    final int index;
    MusicSeekTask(MusicOpBar2 musicBar, int index) { this.musicBar = musicBar; this.index = index; }
    @Override
    public void run() { musicBar.updateSeekPosition(index, musicBar.videoView.getInputOperator().computeDuration()); }
}
