package com.dorvatro.beauty.videoeditor.widget;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

/**
 * Adds each loaded frame to the strip, on the main thread.
 */
class PreViewSeekBarFrameObserver implements Consumer<Bitmap> {
    final PreViewSeekBar seekBar;

    PreViewSeekBarFrameObserver(PreViewSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void accept(Bitmap bitmap) {
        seekBar.setPreBitmap(bitmap);
    }
}
