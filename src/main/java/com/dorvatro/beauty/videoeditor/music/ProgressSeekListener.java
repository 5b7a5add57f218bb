/*
 * Seeks the fragment's media player when the user lets go of the seek bar, mapping the bar's
 * fraction into the fragment's selected start-to-end window. The progress-changed and
 * start-tracking callbacks do nothing.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MusicFragment fragment;

    ProgressSeekListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fraction of the bar from 0 to 1; casting to float avoids integer division rounding it
        // down to 0.
        float fraction = (float) seekBar.getProgress() / (float) seekBar.getMax();
        if (this.fragment.mediaPlayer != null && this.fragment.durationMs > 0.0F) {
            // map the seek bar position into the selected start..end range
            int start = (int) (this.fragment.durationMs * this.fragment.startRatio);
            int end = (int) (this.fragment.durationMs * this.fragment.endRatio);
            // For example, a 200000 ms track with ratios 0.25 and 0.75 gives start 50000 and end
            // 150000, so a bar at half seeks to 100000 ms.
            this.fragment.mediaPlayer.seekTo((int) ((float) start + (float) (end - start) * fraction));
        }
    }
}
