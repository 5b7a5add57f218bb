/*
 * Click handler for the rhythm button; it always passes false, so the rhythm screen opens without
 * the extras the banner's true path adds.
 */
package com.dorvatro.beauty.videoeditor;

import android.view.View;

class RhythmClickListener implements View.OnClickListener {
    final MainActivity activity;

    RhythmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PermissionHelper.startRhythmWithPermission(activity, false);
    }
}
