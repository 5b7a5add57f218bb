/*
 * Sets the launcher's gifView to another fixed drawable resource when run; a null view is skipped.
 */
package com.dorvatro.beauty.videoeditor.activity;

class LauncherImageRunnable implements Runnable {
    final LauncherActivity activity;

    LauncherImageRunnable(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.gifView != null) {
            activity.gifView.setImageResource(2131623962);
        }
    }
}
