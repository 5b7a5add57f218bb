/*
 * Forwards each photo that PhotoGridAdapter reports as selected straight to
 * SinglePhotoActivity.addToPanel, with no filtering.
 */
package com.dorvatro.beauty.videoeditor.activity;

import org.galmerix.lib.service.BMImageMediaItem;

import com.dorvatro.beauty.videoeditor.adapter.PhotoGridAdapter;

class SinglePhotoItemListener implements PhotoGridAdapter.OnPhotoSelectListener {

    final SinglePhotoActivity activity;

    SinglePhotoItemListener(SinglePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSelected(BMImageMediaItem imageItem) {
        activity.addToPanel(imageItem);
    }


}
