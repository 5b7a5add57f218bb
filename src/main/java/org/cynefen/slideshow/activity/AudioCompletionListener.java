package org.cynefen.slideshow.activity;

import android.media.MediaPlayer;

/**
 * The sound played to its end: the dialog shows it stopped at the start.
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    private final ShareActivity activity;

    AudioCompletionListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (activity.playIcon != null) {
            activity.playIcon.setSelected(false);
        }
        if (activity.seekBar != null) {
            activity.seekBar.setProgress(0);
        }
        activity.seekAudio(0);
    }
}
