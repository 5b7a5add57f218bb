/*
 * Closes PlusCameraShareActivity with its back result on every click; the listener keeps no state.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class ShareActionClickListener implements View.OnClickListener {
    final PlusCameraShareActivity activity;

    ShareActionClickListener(PlusCameraShareActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithBackResult();
    }
}
