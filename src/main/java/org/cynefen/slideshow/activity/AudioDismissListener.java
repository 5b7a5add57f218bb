/*
 * Pauses the sound dialog's audio through the activity whenever the dialog is dismissed, so
 * playback stops with it.
 */
package org.cynefen.slideshow.activity;

import android.content.DialogInterface;

class AudioDismissListener implements DialogInterface.OnDismissListener {
    private final ShareActivity activity;

    AudioDismissListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.pauseAudio();
    }
}
