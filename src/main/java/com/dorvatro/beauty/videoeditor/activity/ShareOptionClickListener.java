/*
 * Ties the share screen's button to its activity: a tap logs a "FacebookClick" event and then asks
 * the activity to save and share to the FACEBOOK share package.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

import org.galmerix.lib.share.SharePackages;

/**
 * The share screen's Facebook button.
 */
class ShareOptionClickListener implements View.OnClickListener {
    final PlusCameraShareActivity activity;

    ShareOptionClickListener(PlusCameraShareActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The event is logged before saveAndShare starts, so it is recorded even if sharing fails.
        activity.logEvent(null, "FacebookClick");
        activity.saveAndShare(SharePackages.FACEBOOK);
    }
}
