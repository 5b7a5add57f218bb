/*
 * Pads every grid cell by the same number of pixels on all four sides.
 */
package com.dorvatro.beauty.videoeditor.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space around every cell of a grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingItemDecoration(int spacePx) {
        space = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells are 2 × space apart, while the outer edge gets only space.
        outRect.set(space, space, space, space);
    }
}
