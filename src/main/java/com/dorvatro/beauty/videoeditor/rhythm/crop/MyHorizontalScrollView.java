/*
 * Passes two events to one optional listener: each change of the horizontal offset, and the end of
 * a touch gesture. Reporting happens beside the normal handling, so scrolling and flinging stay
 * those of HorizontalScrollView.
 */
package com.dorvatro.beauty.videoeditor.rhythm.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scroll position and the end of a touch.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollListener {
        void onScrollChanged(int scrollX);

        void onTouchUp();
    }

    private OnScrollListener onScrollListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new left offset l is passed on. A fling keeps scrolling after the finger lifts,
        // so the listener still gets offsets after onTouchUp.
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // CANCEL counts as a lift too, so the listener hears the gesture end even when a parent
        // takes the touch away.
        if (onScrollListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onScrollListener.onTouchUp();
        }
        return super.onTouchEvent(ev);
    }
}
