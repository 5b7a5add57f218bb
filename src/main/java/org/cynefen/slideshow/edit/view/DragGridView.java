/*
 * Turns a long press into a drag. The long-click callback stores the pressed position; while one
 * is stored, touch handling swallows events and, on release, maps the finger point to a target
 * position and reports the move. The stored position is cleared on lift or cancel, so the next
 * gesture scrolls and clicks normally.
 */
package org.cynefen.slideshow.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A grid whose items can be moved: a long press picks an item up, and lifting the finger over
 * another item reports the move from the first position to the second.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    public interface OnChangeListener {
        void onChange(int from, int to);
    }

    private OnChangeListener changeListener;
    /**
     * INVALID_POSITION means no drag; any other value is the position of the item that was picked
     * up.
     */
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            // Without a drag, scrolling and clicks work as in a plain GridView.
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            // Lifting outside any item, or over the same item, reports nothing; the drag is still
            // ended below.
            if (to != INVALID_POSITION && to != dragPosition && changeListener != null) {
                changeListener.onChange(dragPosition, to);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragPosition = INVALID_POSITION;
        }
        // Every event of a drag is consumed, so the grid does not scroll while an item is held.
        return true;
    }
}
