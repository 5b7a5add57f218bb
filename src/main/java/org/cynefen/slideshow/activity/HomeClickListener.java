package org.cynefen.slideshow.activity;

import android.view.View;

/**
 * The home button: asks, then leaves the editor too (result 305).
 */
class HomeClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    HomeClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showQuitDialog();
    }
}
