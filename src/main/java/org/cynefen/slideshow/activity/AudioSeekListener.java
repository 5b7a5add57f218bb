/*
 * Seeks the activity's player while the user drags; wasPlaying, set when a drag starts, decides on
 * release whether play and the progress task resume.
 */
package org.cynefen.slideshow.activity;

import android.widget.SeekBar;

/**
 * Dragging the sound dialog's seek bar pauses, seeks, and plays on if it was playing.
 */
class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final ShareActivity activity;

    AudioSeekListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as the completion listener's reset to 0, arrives with
        // fromUser false and does not seek.
        if (fromUser) {
            activity.seekAudio(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        activity.wasPlaying = activity.player != null && activity.player.isPlaying();
        activity.pauseAudio();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.wasPlaying) {
            activity.resumeAudio();
            activity.delayHandler.post(activity.new AudioProgressTask());
        }
    }
}
