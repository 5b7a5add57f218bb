package com.dorvatro.beauty.videoeditor.widget2;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

// Passes each loaded preview bitmap to the seek bar.
class PreBitmapSetter implements Consumer<Bitmap> {
    final PreViewSeekBar2 seekBar;

    PreBitmapSetter(PreViewSeekBar2 seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Each bitmap received goes to setPreBitmap unchanged.
     */
    @Override
    public void accept(Bitmap bitmap) {
        this.seekBar.setPreBitmap(bitmap);
    }
}
