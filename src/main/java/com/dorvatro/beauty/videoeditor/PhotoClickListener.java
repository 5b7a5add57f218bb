/*
 * Click handler for the photo button; each tap calls MainActivity.launchFeature(3), which checks
 * storage permissions and then opens the single-photo screen.
 */
package com.dorvatro.beauty.videoeditor;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    final MainActivity activity;

    PhotoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchFeature(3);
    }
}
