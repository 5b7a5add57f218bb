package com.cynefen.videoeditor.edit.view;

import android.graphics.Bitmap;

import app.image.request.ImageRequest;

import com.cynefen.videoeditor.resouce.InputRes;

/**
 * Passes a delete on to the list's listener, and loads a thumbnail the grid found missing, then
 * redraws the grid.
 */
class ImageListAdapterCallback implements ImageListAdapter.ImageListAdapterListener, ImageRequest.ImageRequestListener {
    final ImageListView view;

    ImageListAdapterCallback(ImageListView view) {
        this.view = view;
    }

    @Override
    public void onItemDelete(int index) {
        if (view.listener != null) {
            view.listener.onItemDeleted(index);
        }
    }

    @Override
    public void onImageMissing(InputRes res) {
        if (view.inputOperator != null) {
            view.inputOperator.loadResImageAsync(view.context, res, this, true);
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, InputRes mediaItem, String fileString) {
        // Only a loaded thumbnail redraws, so an image that cannot load is not asked for again and again.
        if (bitmap != null) {
            view.handler.post(new Runnable() {
                @Override
                public void run() {
                    view.adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
