package org.cynefen.slideshow.activity;

import android.view.View;

/**
 * The cover over the screen while saving takes the taps, so nothing under it reacts.
 */
class CoverClickListener implements View.OnClickListener {
    CoverClickListener(ShareActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
