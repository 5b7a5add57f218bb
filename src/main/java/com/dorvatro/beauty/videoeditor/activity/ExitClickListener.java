/*
 * Exit button handler that first lets the activity close its top overlay, and only when none was
 * closed detaches the ad listener and finishes.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class ExitClickListener implements View.OnClickListener {
    final PhotoMainActivity activity;

    ExitClickListener(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // A true result means an overlay was closed, so this click is used up.
        if (activity.closeTopOverlay()) {
            return;
        }
        if (activity.adManager != null) {
            activity.adManager.setAdListener((AdListener) null);
        }
        activity.finish();
    }
}
