/*
 * Maps the seek bar's progress to the filter's mix and redraws the surface view; touch start and
 * stop are ignored.
 */
package org.cynefen.slideshow.activity;

import android.widget.SeekBar;

class EditSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;

    EditSeekListener(EditActivity activity) {
        this.activity = activity;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by 100, so 50 gives a mix of 0.5 and 100 gives 1.0.
        this.activity.filter.setMix(((float) progress) / 100.0f);
        this.activity.surfaceView.requestRender();
    }
}
