/*
 * Swaps the launcher's gifView to a fixed drawable resource when run, and does nothing if the view
 * is absent.
 */
package com.dorvatro.beauty.videoeditor.activity;

class LauncherAltImageRunnable implements Runnable {
    final LauncherActivity activity;

    LauncherAltImageRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.gifView != null) {
            activity.gifView.setImageResource(2131623965);
        }
    }
}
