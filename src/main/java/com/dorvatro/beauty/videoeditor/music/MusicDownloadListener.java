/*
 * Download callbacks for one music row. On start they switch the row's views to a progress state,
 * during the download they feed a progress fraction to the progress view, and on completion or
 * failure they ask the adapter to redraw the row so it shows its new state.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

import app.net.download.core.DownloadListener;

class MusicDownloadListener extends DownloadListener {

    final MusicFragment.MusicAdapter.MusicViewHolder holder;

    MusicDownloadListener(MusicFragment.MusicAdapter.MusicViewHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onStart() {
        if (holder.progressView != null) {
            holder.progressView.setVisibility(View.VISIBLE);
        }
        if (holder.downloadButton != null) {
            holder.downloadButton.setVisibility(View.GONE);
        }
        if (holder.readyIcon != null) {
            holder.readyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int p, int soFar) {
        if (holder.progressView != null) {
            // The first argument is divided by the second, so 30 and 120 give 0.25.
            float progressPercent = (float) p / (float) soFar;
            holder.progressView.setProgress(progressPercent);
        }
    }

    @Override
    public void onComplete() {
        // On completion the holder supplies the position to refresh, whereas failure uses
        // getAdapterPosition directly.
        final int index=holder.refreshPosition();
        holder.adapter.notifyItemChanged(index);

    }

    @Override
    public void onFailed() {
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
