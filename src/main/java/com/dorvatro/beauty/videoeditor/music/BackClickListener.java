/*
 * Closes the music history screen when its back button is tapped.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

/**
 * The history's back button: closes the screen.
 */
class BackClickListener implements View.OnClickListener {
    final MusicHistoryActivity activity;

    BackClickListener(MusicHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only finishes the activity, with no result set.
        activity.finish();
    }
}
