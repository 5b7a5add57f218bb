/*
 * Sends taps on the share screen's back button to its exit confirmation instead of finishing at
 * once.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

/**
 * The back button: asks before leaving.
 */
class ShareBackListener implements View.OnClickListener {
    private final ShareActivity activity;

    ShareBackListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitConfirm();
    }
}
