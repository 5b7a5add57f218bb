/*
 * Closes the music library screen when its done button is tapped.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

/**
 * The library's done button: closes the screen.
 */
class ConfirmClickListener implements View.OnClickListener {
    final MusicActivity activity;

    ConfirmClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only finishes the activity; nothing is saved here.
        activity.finish();
    }
}
