package com.dorvatro.beauty.videoeditor.widget;

import android.view.View;

/**
 * A tap on the strip tells the bar's visibility listener to redraw what it shows over it.
 */
class PreViewSeekBarClickListener implements View.OnClickListener {
    final PreViewSeekBar seekBar;

    PreViewSeekBarClickListener(PreViewSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        if (seekBar.visibilityListener != null) {
            seekBar.visibilityListener.onVisibilityChanged();
        }
    }
}
