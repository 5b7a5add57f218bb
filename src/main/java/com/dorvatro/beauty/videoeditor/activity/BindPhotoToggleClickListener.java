package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

/**
 * Each click installs a play/pause toggle as videoShowView's own click listener.
 */
class BindPhotoToggleClickListener implements View.OnClickListener {
    final PhotoMainActivity activity;

    BindPhotoToggleClickListener(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.videoShowView.setOnClickListener(new ToggleClickListener(this));
    }
}
