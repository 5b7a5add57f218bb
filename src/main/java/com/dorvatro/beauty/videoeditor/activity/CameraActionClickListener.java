/*
 * Forwards every click on its view to PlusCameraActivity.onActionClick, holding no state of its
 * own.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class CameraActionClickListener implements View.OnClickListener {
    final PlusCameraActivity activity;

    CameraActionClickListener(PlusCameraActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.onActionClick();
    }
}
