/*
 * Relays download events for a sticker group to its header row. Start and progress show the mark
 * and fill the progress ring. Completion or failure rebinds the row, so GifStickerAdapter2
 * recomputes the mark from the store.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import app.net.download.core.DownloadListener;

class DownloadProgressListener extends DownloadListener {
    final GifStickerAdapter2.StickerItemHolder holder;

    DownloadProgressListener(GifStickerAdapter2.StickerItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        // Completion and failure both pass the holder's current position to the adapter's notifyItemChanged().
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    @Override
    public void onProgress(final int current, final int total) {
        if (holder.downloadedMark.getVisibility() == View.GONE) {
            holder.downloadedMark.setVisibility(View.VISIBLE);
        }
        // Fraction done, e.g. 30 of 120 gives 0.25. Because this is float division, a total of 0
        // gives Infinity or NaN rather than an exception.
        holder.progressView.setProgress((float) current / total);
    }

    @Override
    public void onFailed() {
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }

    @Override
    public void onStart() {
        if (holder.downloadedMark.getVisibility() == View.GONE) {
            holder.downloadedMark.setVisibility(View.VISIBLE);
        }
    }
}
