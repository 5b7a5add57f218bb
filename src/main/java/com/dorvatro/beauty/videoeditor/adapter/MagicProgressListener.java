/*
 * Download callback for one MagicAdapter holder. On start or progress it shows the holder's
 * overlay and sets the progress ring. On completion or failure it notifies the adapter to rebind
 * the holder's current position, and that bind hides the overlay again.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.adapter.MagicAdapter.MagicViewHolder;

import app.net.download.core.DownloadListener;

class MagicProgressListener extends DownloadListener {
    final MagicViewHolder holder;
    MagicProgressListener(MagicViewHolder holder) {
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
        if (this.holder.overlay.getVisibility() == View.GONE) {
            this.holder.overlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int progress, int max) {
        if (this.holder.overlay.getVisibility() == View.GONE) {
            this.holder.overlay.setVisibility(View.VISIBLE);
        }
        // The ring takes a fraction: 45 of 90 becomes 0.5.
        this.holder.progressView.setProgress(((float) progress) / ((float) max));
    }
}
