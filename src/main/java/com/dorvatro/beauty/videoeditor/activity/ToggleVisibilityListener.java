/*
 * Set on previewView by BindToggleClickListener; each tap flips playback, pausing the preview when
 * it is playing and playing it otherwise.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class ToggleVisibilityListener implements View.OnClickListener {
    final BindToggleClickListener parent;

    ToggleVisibilityListener(BindToggleClickListener p) {
        this.parent = p;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.previewView.isPlaying()) {
            parent.activity.previewView.pause();
        } else {
            parent.activity.previewView.play();
        }
    }
}
