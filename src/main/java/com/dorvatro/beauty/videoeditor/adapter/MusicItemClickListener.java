/*
 * Moves MusicListAdapter's single selection to the clicked row: it unhighlights the previous
 * holder, highlights this one, stores its position and reports the matching MusicEntity to the
 * listener.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.cynefen.videoeditor.material.store.music.MusicEntity;

class MusicItemClickListener implements View.OnClickListener {
    final MusicListAdapter.MusicViewHolder holder;
    final MusicListAdapter adapter;

    MusicItemClickListener(MusicListAdapter.MusicViewHolder holder, MusicListAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The position is negative while the holder is unbound or being removed, and musics.get
        // would throw without this check.
        if (holder.getAdapterPosition() < 0) return;
        if (adapter.selectedHolder != null) {
            adapter.selectedHolder.container.setSelected(false);
        }
        adapter.selectedHolder = holder;
        adapter.selectedHolder.container.setSelected(true);
        adapter.selectedPosition = holder.getAdapterPosition();
        int index = holder.getAdapterPosition();
        if (adapter.listener != null) {
            adapter.listener.onMusicSelected(adapter.musics.get(index));
        }
    }
}
