/*
 * Runnable that keeps a start and end time in milliseconds and passes both to the bar's
 * setSeekPosition when run.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

class SeekRangeTask implements Runnable {
    final MagicOpBar bar;
    final int startMs;
    final int endMs;

    SeekRangeTask(MagicOpBar bar, int startMs, int endMs) {
        this.bar = bar;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public void run() { bar.setSeekPosition(startMs, endMs); }
}
