package com.dorvatro.beauty.videoeditor.widget2;

import android.graphics.Bitmap;

// Passes each loaded preview bitmap to the seek bar.
class PreBitmapSetter implements c.a.d.d_2<Bitmap> {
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
