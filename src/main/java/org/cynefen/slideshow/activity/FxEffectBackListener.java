/*
 * Closes FxEffectActivity by calling finish when the back view is clicked; no result is set here.
 */
package org.cynefen.slideshow.activity;

import android.view.View;

class FxEffectBackListener implements View.OnClickListener {
    final FxEffectActivity activity;

    FxEffectBackListener(FxEffectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
