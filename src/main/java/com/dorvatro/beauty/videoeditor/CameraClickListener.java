/*
 * Click handler for the camera button; each tap calls MainActivity.launchFeature(2), which checks
 * camera and storage permissions before opening the camera screen.
 */
package com.dorvatro.beauty.videoeditor;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final MainActivity activity;

    CameraClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchFeature(2);
    }
}
