package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A list item's picture that reports when a finger goes down on it and when it leaves (lifted,
 * or taken by the list's scrolling).
 */
public class EffectItemImageView extends AppCompatImageView {
    private FingerAction fingerAction;

    public EffectItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFingerAction(FingerAction fingerAction) {
        this.fingerAction = fingerAction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fingerAction != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                fingerAction.onFingerDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                fingerAction.onFingerUp();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface FingerAction {
        void onFingerDown();

        void onFingerUp();
    }
}
