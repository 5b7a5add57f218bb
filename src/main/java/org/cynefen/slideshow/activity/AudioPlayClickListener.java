package org.cynefen.slideshow.activity;

import android.view.View;

/**
 * Play or pause in the sound dialog; while it plays the seek bar and time follow.
 */
class AudioPlayClickListener implements View.OnClickListener {
    private final ShareActivity activity;

    AudioPlayClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.player == null) {
            return;
        }
        if (activity.player.isPlaying()) {
            activity.pauseAudio();
            activity.playIcon.setSelected(false);
        } else {
            activity.resumeAudio();
            activity.playIcon.setSelected(true);
            activity.delayHandler.post(activity.new AudioProgressTask());
        }
    }
}
