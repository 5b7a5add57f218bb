/*
 * Once the media player is prepared, resumes the fragment's playback and, if a row holder is
 * current, marks its playing indicator selected; with no current holder only playback resumes.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.media.MediaPlayer;

class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicFragment fragment;

    MusicPreparedListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.fragment.resumePlayback();
        if (this.fragment.currentHolder != null) {
            this.fragment.currentHolder.playingIndicator.setSelected(true);
        }

    }
}
