/*
 * Toggles the fragment's media player between playing and paused when tapped, then marks the row's
 * playing indicator as selected exactly when the player reports that it is playing. Nothing
 * happens if no player exists.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final MusicFragment.MusicAdapter.MusicViewHolder holder;
    final MusicFragment.MusicAdapter adapter;

    PlayPauseClickListener(MusicFragment.MusicAdapter.MusicViewHolder holder, MusicFragment.MusicAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

        if (holder.adapter.fragment.mediaPlayer != null) {
            if (holder.adapter.fragment.mediaPlayer.isPlaying()) {
                holder.adapter.fragment.pausePlayback();
            } else {
                holder.adapter.fragment.resumePlayback();
            }
            // The state is read after the toggle, so the indicator matches what the player reports
            // now.
            holder.playingIndicator.setSelected(holder.adapter.fragment.mediaPlayer.isPlaying());
        }
    }
}
