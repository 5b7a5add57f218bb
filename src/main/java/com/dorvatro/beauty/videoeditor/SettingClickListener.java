/*
 * Click handler for the settings button; each tap calls MainActivity.openSettings, which starts
 * SettingActivity.
 */
package com.dorvatro.beauty.videoeditor;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSettings();
    }
}
