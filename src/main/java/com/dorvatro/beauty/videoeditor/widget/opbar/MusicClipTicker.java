package com.dorvatro.beauty.videoeditor.widget.opbar;

/** Every 100 ms while the song plays: past the clip's end it goes back to the clip's start. */
class MusicClipTicker implements Runnable {
    final MusicOpBar2 bar;

    MusicClipTicker(MusicOpBar2 bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        if (bar.player == null) {
            return;
        }
        if (bar.player.isPlaying() && bar.endMs > bar.startMs && bar.player.getCurrentPosition() >= bar.endMs) {
            bar.player.seekTo(bar.startMs);
        }
        bar.postDelayed(this, 100);
    }
}
