/*
 * Converts the time bar's SeekBar progress into milliseconds while the user drags, and applies
 * that duration to the inputs only when the touch ends.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import android.widget.SeekBar;

// OnSeekBarChangeListener for the time bar
class TimeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TimeOpBar timeBar;

    TimeSeekListener(TimeOpBar timeBar) {
        this.timeBar = timeBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is capped at 100, then ms = progress * maxMs / stepMs in integer math. With
        // maxMs 10000, stepMs 100 and progress 50, this gives 5000.
        int ms = (progress <= 100 ? progress : 100) * timeBar.maxMs / timeBar.stepMs;
        timeBar.progressMs = ms;
        timeBar.refreshTimeDisplay(ms);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The last value stored in progressMs is applied once, when the finger lifts.
        timeBar.applyDurationToInputs(timeBar.progressMs);
    }
}
