package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

/**
 * The first click installs a play/pause toggle as videoShowView's own click listener and toggles
 * at once, so every tap plays or pauses.
 */
class BindPhotoToggleClickListener implements View.OnClickListener {
    final PhotoMainActivity activity;

    BindPhotoToggleClickListener(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener toggle = new ToggleClickListener(this);
        activity.videoShowView.setOnClickListener(toggle);
        toggle.onClick(v);
    }
}
