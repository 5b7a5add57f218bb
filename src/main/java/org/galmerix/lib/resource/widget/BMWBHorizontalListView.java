/*
 * Lays its adapter's item views side by side in one row, scrolls them sideways with the finger,
 * and clicks the item under a tap that never moved past the touch slop. reload creates every child
 * at once, on a new adapter or any data change, and never recycles views. onMeasure gives each
 * child the row's full height, and onLayout places the children left to right, shifted by
 * scrollOffset. Touch handling only changes scrollOffset and asks for a new layout, and since the
 * view intercepts every touch, children never receive one themselves.
 */
package org.galmerix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A one-row list of its adapter's views that the finger scrolls sideways; a tap that did not scroll
 * clicks the item under it.
 */
public class BMWBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is scrolled left; onLayout clamps this to between 0 and how much wider the
     * content is than the view.
     */
    private int scrollOffset;
    private float downX, lastX;
    private boolean dragged;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public BMWBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left end of the row.
        scrollOffset = 0;
        reload();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left already includes the minus-scrollOffset shift, so adding the offset
            // gives its place in the unscrolled row. For example, a child at 40 while scrolled by
            // 100 sits at 140, and scrolling to 140 puts it at the left edge.
            scrollOffset = getChildAt(position).getLeft() + scrollOffset;
            requestLayout();
        }
    }

    private void reload() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // The true argument stops each addition from asking for its own layout, and one
            // request follows the loop. Children without params get wrap-content width and
            // match-parent height.
            addViewInLayout(child, -1, params != null ? params : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A fixed width is measured exactly. wrap_content and match_parent are negative
            // constants, so they are measured unbounded and the child takes its own preferred
            // width, not the row's.
            child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // If the content is 500 wide and the view 300, the offset stays within 0..200. When the
        // content is narrower than the view, total minus width is negative and max pins the offset
        // to 0.
        scrollOffset = Math.max(0, Math.min(scrollOffset, total - (right - left)));
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has gone more than touchSlop from the down point, dragging stays
                // on for the rest of the gesture.
                dragged |= Math.abs(ev.getX() - downX) > touchSlop;
                if (dragged) {
                    int delta = (int) (lastX - ev.getX());
                    scrollOffset += delta;
                    // lastX moves by the truncated delta, not to the finger, so fractions carry to
                    // the next move. For example, from 10 to 7.3 scrolls 2 and leaves lastX at 8,
                    // keeping the 0.7.
                    lastX -= delta;
                    requestLayout();
                } else {
                    lastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that never dragged clicks each child whose horizontal span holds the lift
                // point; the vertical position is not checked.
                for (int i = 0; !dragged && i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                break;
        }
        return true;
    }
}
