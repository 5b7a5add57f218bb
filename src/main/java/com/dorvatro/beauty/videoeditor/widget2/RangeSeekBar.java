/*
 * Builds its three thumb views in code and lays them out with a ConstraintSet. The side thumbs are
 * 12 dp wide and full height, pinned to the start and end. The middle band is stretched between
 * them. A side thumb's position is its start or end margin, so setRange turns fractions of the
 * usable width (the bar's width minus both thumb widths) into those margins. Touches go to a
 * ViewDragHelper built with RangeSeekDragCallback, while setRange itself fires only onRangeUpdate.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range picker: a left and a right thumb with the band between them (middleThumb, which drags the
 * whole range). The thumbs are placed by their margins (RangeSeekDragCallback); the range is the
 * part of the width between the thumbs, as fractions 0..1.
 */
public class RangeSeekBar extends ConstraintLayout {
    View leftThumb;
    View rightThumb;
    View middleThumb;
    /**
     * This is the view itself, used as the ConstraintSet's source and target inside the posted
     * Runnable.
     */
    final ConstraintLayout constraintSet = this;
    float snapDistance;
    float minGap;
    RangeChangeListener rangeListener;
    private final ViewDragHelper dragHelper = ViewDragHelper.create(this, new RangeSeekDragCallback(this));

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        leftThumb = thumb(Color.WHITE);
        rightThumb = thumb(Color.WHITE);
        middleThumb = thumb(0x66FFFFFF);
        // 8 dp is converted to pixels through the display density; for example, density 3 gives 24
        // px. snapDistance starts with no limit.
        minGap = 8 * dp;
        snapDistance = Float.MAX_VALUE;
        // Cloning copies the constraints of the three children just added, so the set can be
        // edited and applied back.
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        // The thumb width is 12 dp; at density 2 that is 24 px.
        int thumbWidth = (int) (12 * dp);
        for (View v : new View[]{leftThumb, rightThumb}) {
            set.constrainWidth(v.getId(), thumbWidth);
            set.constrainHeight(v.getId(), ConstraintSet.MATCH_CONSTRAINT);
            set.connect(v.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.connect(v.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        }
        set.connect(leftThumb.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        set.connect(rightThumb.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
        set.constrainWidth(middleThumb.getId(), ConstraintSet.MATCH_CONSTRAINT);
        set.constrainHeight(middleThumb.getId(), ConstraintSet.MATCH_CONSTRAINT);
        // With a MATCH_CONSTRAINT width and both ends tied to the thumbs, the band fills exactly
        // the gap between them and follows them when their margins change.
        set.connect(middleThumb.getId(), ConstraintSet.START, leftThumb.getId(), ConstraintSet.END);
        set.connect(middleThumb.getId(), ConstraintSet.END, rightThumb.getId(), ConstraintSet.START);
        set.connect(middleThumb.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(middleThumb.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(this);
    }

    private View thumb(int color) {
        View v = new View(getContext());
        v.setId(View.generateViewId());
        v.setBackgroundColor(color);
        addView(v);
        return v;
    }

    /**
     * Places the thumbs at first..second of the width once it is known, and tells the listener.
     */
    public void setRange(final float first, final float second) {
        post(new Runnable() {
            @Override
            public void run() {
                // The usable width leaves out both thumbs, so 0 and 1 give zero margins. For
                // example, a width of 600 px with two 36 px thumbs leaves 528 px, and a range of
                // 0.25..0.75 gives a 132 px start margin and a 132 px end margin.
                float valid = getWidth() - leftThumb.getWidth() - rightThumb.getWidth();
                ConstraintSet set = new ConstraintSet();
                set.clone(constraintSet);
                set.setMargin(leftThumb.getId(), ConstraintSet.START, (int) (first * valid));
                // The right thumb is measured from the end, hence 1 - second.
                set.setMargin(rightThumb.getId(), ConstraintSet.END, (int) ((1 - second) * valid));
                set.applyTo(constraintSet);
                // The listener gets the requested fractions, not values read back from the
                // truncated pixel margins.
                if (rangeListener != null) {
                    rangeListener.onRangeUpdate(first, second);
                }
            }
        });
    }

    public void setRangeStateChangeListener(RangeChangeListener listener) {
        this.rangeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag helper decides whether to take the gesture away from the child views.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming, so the helper sees the move and up
        // events.
        return true;
    }

    /**
     * Update: the range was set; drag: a thumb is moving; idle: it was let go.
     */
    public interface RangeChangeListener {
        void onRangeUpdate(float first, float second);

        void onRangeIdle(float first, float second);

        void onRangeDrag(float first, float second);
    }
}
