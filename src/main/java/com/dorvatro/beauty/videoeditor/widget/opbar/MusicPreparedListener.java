package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.media.MediaPlayer;

/** Starts the picked song as soon as it is prepared. */
class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicOpBar2 bar;

    MusicPreparedListener(MusicOpBar2 bar) {
        this.bar = bar;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }
}
