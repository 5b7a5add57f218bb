package com.dorvatro.beauty.videoeditor.widget;

/**
 * Puts the range thumbs at clipStart and clipEnd once the bar has a size (it retries every 100 ms
 * until then). The inverse of the fractions onTouchMoveRange reports.
 */
class PreViewSeekBarClipRunnable implements Runnable {
    final PreViewSeekBar seekBar;

    PreViewSeekBarClipRunnable(PreViewSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        if (seekBar.getWidth() <= 0) {
            seekBar.postDelayed(this, 100);
            return;
        }
        // The same width onDraw gives the thumbs.
        seekBar.thumbWidth = (int) (seekBar.getHeight() * 2 / 3 * seekBar.aspectRatio);
        int w = seekBar.getWidth() - seekBar.thumbWidth * 2;
        seekBar.leftPos = (int) (seekBar.clipStart * w);
        seekBar.rightPos = (int) (seekBar.clipEnd * w) + seekBar.thumbWidth;
        seekBar.invalidate();
    }
}
