/*
 * Download callback for one MagicOpAdapter holder. On start or progress it makes the holder's
 * downloadedMark visible and fills the progress ring. On completion or failure it asks the adapter
 * to rebind the holder's current position so the cell is redrawn in its new state.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import app.net.download.core.DownloadListener;

class MagicOpProgressListener extends DownloadListener {
    final MagicOpAdapter.MagicHolder holder;
    MagicOpProgressListener(MagicOpAdapter.MagicHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onComplete() {
        this.holder.adapter.notifyItemChanged(this.holder.getAdapterPosition());
    }

    @Override
    public void onFailed() {
        this.holder.adapter.notifyItemChanged(this.holder.getAdapterPosition());
    }

    @Override
    public void onStart() {
        if (this.holder.downloadedMark.getVisibility() == View.GONE) {
            this.holder.downloadedMark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        if (this.holder.downloadedMark.getVisibility() == View.GONE) {
            this.holder.downloadedMark.setVisibility(View.VISIBLE);
        }
        // Passes a fraction to the ring: 300 of 1200 gives 0.25. Float division means a max of 0
        // yields infinity or NaN rather than an exception.
        this.holder.progressView.setProgress(((float) progress) / ((float) max));
    }
}
