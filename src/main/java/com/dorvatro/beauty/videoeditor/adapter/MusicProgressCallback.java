/*
 * Reflects one music download in its store row. Start and progress events show the progress mark
 * and fill the circular view. Completion and failure make the adapter rebind the row, so it is
 * redrawn from the cache's state.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import app.net.download.core.DownloadListener;

class MusicProgressCallback extends DownloadListener {
    final MusicStoreAdapter.MusicStoreViewHolder holder;
    final MusicStoreAdapter adapter;

    MusicProgressCallback(MusicStoreAdapter.MusicStoreViewHolder holder, MusicStoreAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onComplete() {
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    @Override
    public void onProgress(int loaded, int totalSize) {
        if (holder.checkView.getVisibility() == View.GONE) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
        // Float division gives a fraction, for example 300 of 1200 gives 0.25.
        holder.progressView.setProgress((float) loaded / totalSize);
    }

    @Override
    public void onFailed() {
        adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    @Override
    public void onStart() {
        if (holder.checkView.getVisibility() == View.GONE) {
            holder.checkView.setVisibility(View.VISIBLE);
        }
    }
}
