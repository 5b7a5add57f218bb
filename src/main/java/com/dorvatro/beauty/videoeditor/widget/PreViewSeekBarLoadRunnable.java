package com.dorvatro.beauty.videoeditor.widget;

/**
 * Waits (every 100 ms) until the bar has a size, then loads as many frames as fit.
 */
class PreViewSeekBarLoadRunnable implements Runnable {
    final PreViewSeekBar seekBar;

    PreViewSeekBarLoadRunnable(PreViewSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        int count = seekBar.getBitmapCount();
        if (count <= 0) {
            seekBar.postDelayed(seekBar.loadRunnable, 100);
        } else {
            seekBar.setPreBitmaps(count);
        }
    }
}
