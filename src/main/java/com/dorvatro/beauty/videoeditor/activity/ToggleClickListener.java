/*
 * Installed by BindPhotoToggleClickListener as the view's click listener; each tap pauses
 * videoShowView when it is playing and plays it otherwise.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final BindPhotoToggleClickListener parent;

    ToggleClickListener(BindPhotoToggleClickListener p) {
        this.parent = p;
    }

    @Override
    public void onClick(View v) {
        if (parent.activity.videoShowView.isPlaying()) {
            parent.activity.videoShowView.pause();
        } else {
            parent.activity.videoShowView.play();
        }
    }
}
