package com.dorvatro.beauty.videoeditor.widget;

import android.graphics.Bitmap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits count frames of the bar's source, one every stepMs from 0, each w x h. Frames that cannot
 * be read are skipped.
 */
class PreViewSeekBarFrameSource implements ObservableOnSubscribe<Bitmap> {
    final PreViewSeekBar seekBar;
    final int count;
    final int stepMs;
    final int width;
    final int height;

    PreViewSeekBarFrameSource(PreViewSeekBar seekBar, int count, int stepMs, int width, int height) {
        this.seekBar = seekBar;
        this.count = count;
        this.stepMs = stepMs;
        this.width = width;
        this.height = height;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        for (int i = 0; i < count && !emitter.isDisposed(); i++) {
            Bitmap frame = null;
            try {
                frame = seekBar.getFrame(i * stepMs, width, height);
            } catch (RuntimeException e) {
                // skipped like a frame that decodes to null
            }
            if (frame != null) {
                emitter.onNext(frame);
            }
        }
        emitter.onComplete();
    }
}
