/*
 * Gives each list item a leading gap and gives the last one a trailing gap, on the axis the layout
 * manager scrolls along.
 */
package com.dorvatro.beauty.videoeditor.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a one-row (or one-column) list: space between items, before the first item and after
 * the last one, all in pixels.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int firstSpace;
    private final int lastSpace;

    public ItemSpacingDecoration(int space, int firstSpace, int lastSpace) {
        this.space = space;
        this.firstSpace = firstSpace;
        this.lastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1) and is then treated as a middle item.
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, item 0 gets firstSpace before it, items 1 to 4 get space, item 4 also gets
        // lastSpace after it, and a lone item gets firstSpace and lastSpace.
        int before = position == 0 ? firstSpace : space;
        int after = position == state.getItemCount() - 1 ? lastSpace : 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Only a vertical LinearLayoutManager (grids included, as they extend it) uses top and
        // bottom; any other manager gets left and right.
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
