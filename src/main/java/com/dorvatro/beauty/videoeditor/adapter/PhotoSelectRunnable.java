/*
 * notifyItemChanged reads the span index stored in the SpanState before it is overwritten, so the
 * previously recorded cell is rebound. The holder's position replaces the index only when it is
 * not -1, NO_POSITION, leaving the old index for a detached holder.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.support.v7.widget.RecyclerView;

import com.dorvatro.beauty.videoeditor.activity.SinglePhotoActivity;

/**
 * 刷新上次记录的位置，并记录当前位置
 */
class PhotoSelectRunnable implements Runnable {
    final PhotoGridAdapter adapter;
    final SinglePhotoActivity.SpanState info;
    final RecyclerView.ViewHolder holder;

    PhotoSelectRunnable(final PhotoGridAdapter adapter, final SinglePhotoActivity.SpanState info, final RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    public void run() {
        adapter.notifyItemChanged(info.getSpanIndex());
        if (holder.getAdapterPosition() != -1) {
            info.setSpanIndex(holder.getAdapterPosition());
        }
    }
}
