/*
 * A 0..100 slider mapped to a 0..1 ratio. Drags by the user send progress / 100 to the listener,
 * and setSeekbarScalar moves the thumb from a ratio.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The magic size bar over the preview (the size button opens it): a slider giving the particle
 * size ratio, 0 to 1, to the open magic bar.
 */
public class MagicEffectSizeBar extends SeekBar {

    public interface EffectSizeListener {
        void setScalar(float scalar);
    }

    private EffectSizeListener listener;

    public MagicEffectSizeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 100 steps give the ratio a resolution of 0.01.
        setMax(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from code arrives here with fromUser false, so setSeekbarScalar does
                // not echo the value back to the listener.
                if (fromUser && listener != null) {
                    listener.setScalar(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setEffectSizeBarListener(EffectSizeListener listener) {
        this.listener = listener;
    }

    public void setSeekbarScalar(float scalar) {
        // Rounds to the nearest step: 0.456 becomes 46. SeekBar clamps values outside 0..100.
        setProgress(Math.round(scalar * 100));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
