/*
 * Decides what a tap on a store cover does. Row 0 writes the "store_music" pref, which changes its
 * icon on later binds, then clears the selection and calls onDownloadStart. Any other row does
 * nothing while it is downloading. A downloaded or type-35 item becomes selected and is reported
 * through onItemAdded, or through onDownloadEnd if it was already selected. Any other item starts
 * a download that reports through the holder's callback.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.cynefen.videoeditor.material.store.music.MusicEntity;
import org.galmerix.lib.util.PrefsHelper;

class MusicStoreItemClickListener implements View.OnClickListener {
    final MusicStoreAdapter.MusicStoreViewHolder holder;
    final MusicStoreAdapter adapter;

    MusicStoreItemClickListener(MusicStoreAdapter.MusicStoreViewHolder holder, MusicStoreAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int pos = holder.getAdapterPosition();
        // The position is -1 while the holder is unbound or being removed.
        if (pos < 0) return;
        MusicEntity item = adapter.musics.get(pos);
        if (item == null) return;
        if (pos == 0) {
            try {
                // A failed pref write is only logged, and the selection is still cleared.
                PrefsHelper.put(holder.cover.getContext(), "newfun", "store_music", "store_music");
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.clearSelection();
            if (adapter.listener != null) {
                adapter.listener.onDownloadStart();
            }
        } else {
            if (!adapter.downloader.isDownloading(item)) {
                if (adapter.downloader.isDownloaded(item) || item.getType() == 35) {
                    if (adapter.selectedPosition == pos) {
                        if (adapter.listener != null) {
                            adapter.listener.onDownloadEnd();
                        }
                        return;
                    }
                    // The old row is unhighlighted and this one highlighted by hand, matching what
                    // onBindViewHolder draws, so no adapter notification is needed.
                    if (adapter.selectedHolder != null) {
                        adapter.selectedHolder.selectedView.setVisibility(View.GONE);
                        adapter.selectedHolder.nameView.setTextColor(0xFF333333);
                    }
                    adapter.selectedPosition = pos;
                    adapter.selectedHolder = holder;
                    holder.selectedView.setVisibility(View.VISIBLE);
                    holder.nameView.setTextColor(0xFFFF1199);
                    if (adapter.listener != null) {
                        adapter.listener.onItemAdded(pos, adapter.musics.get(pos));
                    }
                } else {
                    adapter.downloader.downloadMusic(item, holder.progressCallback, adapter.context);
                }
            }
        }
    }
}
