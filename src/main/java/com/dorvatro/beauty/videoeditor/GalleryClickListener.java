package com.dorvatro.beauty.videoeditor;

import android.view.View;

/**
 * Feature 1 checks the storage permissions before opening the video gallery.
 */
class GalleryClickListener implements View.OnClickListener {
    final MainActivity activity;

    GalleryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchFeature(1);
    }
}
