/*
 * Handles a tap on a music row. A downloaded track is played, or released if it is the one already
 * playing, and the adapter's selected position moves to it. A track that is not yet on disk is
 * downloaded to a temporary file next to its final path, using the holder's download listener.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;

import app.net.download.core.DownloadManager;

class MusicItemClickListener implements View.OnClickListener {

    final MusicFragment.MusicAdapter.MusicViewHolder holder;
    final MusicFragment.MusicAdapter adapter;
    final View view;

    MusicItemClickListener(MusicFragment.MusicAdapter.MusicViewHolder holder, MusicFragment.MusicAdapter adapter, View view) {
        super();
        this.holder = holder;
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        int pos = holder.getAdapterPosition();
        // The adapter position can be stale or -1 while a row is being removed, so out-of-range
        // taps are dropped.
        if (holder.adapter.musicList == null || pos < 0 || pos >= holder.adapter.musicList.size()) {
            return;
        }
        final MusicBean bean = holder.adapter.musicList.get(pos);
        if (bean == null) {
            return;
        }
        String path = holder.adapter.fragment.getMusicPath(bean);
        // Ignore clicks while this music is still downloading
        if (DownloadManager.getInstance().isDownloading(bean.getMusicNetUrl())) {
            return;
        }

        if (holder.adapter.fragment.isDownloaded(bean)) {
            // Tapping the track that is already playing releases the player instead of restarting
            // it.
            if (path.equals(holder.adapter.fragment.playingPath)) {
                holder.adapter.fragment.releasePlayer();
            } else {
                // The bean's time is in seconds, so 215 becomes 215000 ms for the fragment's
                // playback range.
                holder.adapter.fragment.durationMs = bean.getTime() * 1000;
                holder.adapter.fragment.playMusic(path, bean.getName(), bean);
                // Keeps the previous selection so that both the old row and the new row are passed
                // to notifyItemChanged.
                int last = holder.adapter.position;
                holder.adapter.position = pos;
                holder.adapter.notifyItemChanged(last);
            }
            holder.adapter.notifyItemChanged(pos);
        } else if (bean.getMaterial() != null) {
            // The temporary file name is the final path with ".tmp" appended. Beans without
            // material are skipped by the condition above.
            DownloadManager.getInstance().download(true, view.getContext(),
                    bean.getMaterial().getData_url(), path + ".tmp", path,
                    holder.downloadListener);

        }
    }
}
