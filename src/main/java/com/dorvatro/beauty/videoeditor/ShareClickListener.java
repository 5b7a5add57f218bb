/*
 * Click handler for the home share button; it shares the app through IntentHelper.shareApp with a
 * lowercase "share with" title, unlike the settings screen's "Share with".
 */
package com.dorvatro.beauty.videoeditor;

import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.IntentHelper;

class ShareClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IntentHelper.shareApp(activity, "share with");
    }
}
