package com.dorvatro.beauty.videoeditor.widget2;

// Waits until the preview bitmaps are available, then applies them to the seek bar.
class PreBitmapPoller implements Runnable {
    /**
     * Retries through the seek bar's pollRunnable every 100 ms while the count is zero or below;
     * nothing caps the retries.
     */
    final PreViewSeekBar2 seekBar;

    PreBitmapPoller(PreViewSeekBar2 seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        int count = this.seekBar.getBitmapCount();
        if (count <= 0) {
            this.seekBar.postDelayed(seekBar.pollRunnable, 100);
        } else {
            seekBar.setPreBitmaps(count);
            if (seekBar.bitmapListener != null) {
                seekBar.bitmapListener.onBitmapsReady();
            }
        }
    }
}
