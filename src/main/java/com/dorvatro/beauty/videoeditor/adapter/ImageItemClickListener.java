/*
 * Forwards a click on an image row to the adapter's listener, passing the item captured at bind
 * time and the position read at click time; it does nothing if no listener is set.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import org.galmerix.lib.service.BMImageMediaItem;

class ImageItemClickListener implements View.OnClickListener {
    final ImageAdapter adapter;
    final BMImageMediaItem item;
    final ImageAdapter.ImageViewHolder holder;

    ImageItemClickListener(ImageAdapter adapter, BMImageMediaItem item, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onImageClick(item, holder.getAdapterPosition());
        }
    }
}
