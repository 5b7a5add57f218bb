package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

/**
 * The first click installs a play/pause toggle as previewView's own click listener and toggles
 * at once, so every tap plays or pauses.
 */
class BindToggleClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    BindToggleClickListener(VideoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener toggle = new ToggleVisibilityListener(this);
        activity.previewView.setOnClickListener(toggle);
        toggle.onClick(v);
    }
}
