/*
 * Turns a hold on the GIF into start and stop calls. With a listener set it takes every touch,
 * calling onStart on finger down and onStop on lift or cancel. Without a listener it behaves as a
 * plain GifImageView.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.droidsonroids.gif.GifImageView;

/**
 * A GIF cell that is held to apply it: a finger down starts it, lifting (or losing) the finger stops
 * it.
 */
public class EffectItemGIFView extends GifImageView {
    private EffectGifListener listener;

    public EffectItemGIFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFingerAction(EffectGifListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // Keeps the parents, such as a scrolling list, from taking the gesture, so a
                // sideways move doesn't end the hold with a CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                listener.onStart();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onStop();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface EffectGifListener {
        void onStart();

        void onStop();
    }
}
