package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;

import com.dorvatro.beauty.videoeditor.MainActivity;

/**
 * Ends the splash: opens the home screen and closes the splash.
 */
class AdTimeoutRunnable implements Runnable {
    final LauncherActivity activity;

    AdTimeoutRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
