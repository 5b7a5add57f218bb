/*
 * Handles the on-screen back button: the editor first dismisses its topmost overlay, and only when
 * nothing was dismissed is the interstitial shown, if loaded, and the editor closed.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BackClickListener implements View.OnClickListener {
    final VideoMainActivity activity;

    BackClickListener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.removeTopOverlay()) {
            if (activity.adLoader != null) {
                activity.adLoader.show((AdListener) null);
            }
            activity.finish();
        }
    }
}
