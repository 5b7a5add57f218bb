/*
 * Click handler for an album cell: it passes the LocalVideo it was built with to the adapter's
 * OnAlbumClickListener, checking for a listener at tap time so taps made before one is set are
 * dropped.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.model.LocalVideo;

class ItemClickListener implements View.OnClickListener {

    final AlbumAdapter adapter;
    final LocalVideo item;

    ItemClickListener(AlbumAdapter adapter, LocalVideo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.albumListener != null) {
            this.adapter.albumListener.onAlbumClick(this.item);
        }
    }
}
