package org.cynefen.slideshow.activity;

import android.view.View;

/**
 * The preview picture: plays the saved video, or the saved sound in a dialog.
 */
class GifClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    GifClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int type = activity.convertParam == null ? 0 : activity.convertParam.mediaType;
        if (activity.fromUri || type == 0 || type == 3 || type == 4) {
            activity.openSavedVideo();
        } else if (!activity.isSaving) {
            activity.showAudioPlayDialog();
        }
    }
}
