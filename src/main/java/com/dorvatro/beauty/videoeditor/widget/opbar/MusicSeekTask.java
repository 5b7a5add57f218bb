package com.dorvatro.beauty.videoeditor.widget.opbar;

/** Moves the music bar's seek ball to the play time, read against the slideshow's length when it runs. */
class MusicSeekTask implements Runnable {
    final MusicOpBar bar;
    final int position;

    MusicSeekTask(MusicOpBar bar, int position) {
        this.bar = bar;
        this.position = position;
    }

    @Override
    public void run() {
        bar.setSeekPosition(position, bar.videoView.getInputOperator().computeDuration());
    }
}
