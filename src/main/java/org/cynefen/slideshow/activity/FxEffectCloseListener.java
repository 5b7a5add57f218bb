/*
 * Closes FxEffectActivity by calling finish when the close view is clicked; no result is set here.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

class FxEffectCloseListener implements View.OnClickListener {
    final FxEffectActivity activity;

    FxEffectCloseListener(FxEffectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
