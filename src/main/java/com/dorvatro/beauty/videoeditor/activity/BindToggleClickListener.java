package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

/**
 * Each click installs a play/pause toggle as previewView's own click listener.
 */
class BindToggleClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    BindToggleClickListener(VideoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.previewView.setOnClickListener(new ToggleVisibilityListener(this));
    }
}
