/*
 * Receives an asynchronously built filter icon and sets it on the item holder captured when the
 * load started, ignoring null or recycled bitmaps.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import org.galmerix.lib.resource.BitmapLoadCallback;

class FilterBitmapCallback implements BitmapLoadCallback {
    final FilterAdapter adapter;
    final RecyclerView.ViewHolder holder;

    FilterBitmapCallback(final FilterAdapter adapter, final RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, so only live bitmaps are set on the image view.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                ((FilterAdapter.FilterItemViewHolder) holder).image.setImageBitmap(bitmap);
            }
        }
    }
}
