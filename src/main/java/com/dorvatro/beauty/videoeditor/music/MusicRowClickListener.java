/*
 * Click listener for a whole music row: it looks up the bean at the row's current adapter position
 * and passes it to the fragment as the selected music.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;

class MusicRowClickListener implements View.OnClickListener {

    final MusicFragment.MusicAdapter.MusicViewHolder holder;
    final MusicFragment.MusicAdapter adapter;

    MusicRowClickListener(MusicFragment.MusicAdapter.MusicViewHolder holder, MusicFragment.MusicAdapter adapter) {
        super();
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        // Stale or -1 positions are ignored, so a tap on a row that is being removed selects
        // nothing.
        if (holder.adapter.musicList == null || pos < 0 || pos >= holder.adapter.musicList.size()) {
            return;
        }
        final MusicBean bean = holder.adapter.musicList.get(pos);
        holder.adapter.fragment.sendSelectedMusic(bean);
    }

}
