/*
 * Lays out a grid whose items are split into groups and draws a date header above the first row of
 * each group. groupSizes[0][i] holds the item count of group i and groupSizes[1][i] its first
 * adapter position, while items.get(i) supplies the bucket whose timestamp becomes that header's
 * text. getItemOffsets finds each child's group, gives first-row children headerHeight of top
 * space, sets horizontal insets by column and adds bottom space to the last row of the last group;
 * onDraw then paints the text into that top space. setItems and setGroups replace the data
 * separately, so both must stay aligned by group index.
 */
package com.dorvatro.beauty.videoeditor.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.DateFormats;
import com.dorvatro.beauty.videoeditor.model.ImageBucket;

import java.util.List;

public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Every spacing is a multiple of unit: with unit 3, the gaps are 39, the header is 93 and the
     * side padding is 48.
     */
    private int itemGap;
    private int columnGap;
    private int headerHeight;
    private int paddingLeft;
    private int paddingRight;

    private int columnWidth;
    private int spanCount;
    /**
     * groupSizes[1] must have at least as many entries as groupSizes[0], because getItemOffsets
     * reads both rows with the same index.
     */
    private int[][] groupSizes;

    private int extraBottomOffset;

    private List<ImageBucket> items;

    private int textColor = 0xFF333333;
    private Paint textPaint;
    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public SectionHeaderDecoration(int unit, int fontsize, int spanCount, List<ImageBucket> items, int[][] groupSizes) {
        itemGap = 13 * unit;
        columnGap = itemGap;
        headerHeight = 31 * unit;
        paddingLeft = 16 * unit;
        paddingRight = paddingLeft;
        extraBottomOffset = 0;

        this.items = items;
        this.spanCount = spanCount;
        // This is the total horizontal inset per item, not the item width, and each column's left
        // and right offsets add up to it. With unit 3 and spanCount 4: (48 + 48 + 39*3) / 4 = 213
        // / 4 = 53. Column 1 then gets 48 + 5, columns 2 and 3 get 33.5 + 19.5 each, and column 4
        // gets 5 + 48.
        columnWidth = (paddingLeft + paddingRight + columnGap * (spanCount - 1)) / spanCount;
        this.groupSizes = groupSizes;

        textPaint = new Paint();
        textPaint.setTextSize(fontsize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(5);
    }

    /**
     * Linear search of the group start positions, returning the group index of the first match or
     * -1. With empty groups, several groups share a start, and the earliest one wins.
     */
    private int indexOfValue(int value) {
        for (int i = 0; i < groupSizes[1].length; ++i) {
            if (value == groupSizes[1][i]) {
                return i;
            }
        }
        return -1;
    }

    public void setExtraBottomOffset(int extraBottomOffset) {
        this.extraBottomOffset = extraBottomOffset;
    }

    /**
     * Draws the bucket's date only above children whose position starts a group. Both items and
     * groupSizes[1] are indexed by that group index.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Only the child at a group's first adapter position draws text, and the text is
            // always placed at paddingLeft, whatever column that child is in.
            int index = indexOfValue(parent.getChildAdapterPosition(view));
            if (index != -1) {
                String tag = DateFormats.formatDate(items.get(index).getTimestamp());
                // 计算baseline使text绘制在中央
                textPaint.getFontMetrics(fontMetrics);
                float baseline = (fontMetrics.descent-fontMetrics.top)/2 - fontMetrics.bottom;
                // headerHeight >> 1 halves the header (93 becomes 46), so the text sits centred in
                // the band above the child's top, which getItemOffsets reserved as top space.
                float y = view.getTop() - (headerHeight >> 1) + baseline;
                c.drawText(tag, paddingLeft, y, textPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A spanCount of 0 would divide by zero in the modulo below. A negative position means the
        // view has no adapter position, so it gets no offsets.
        if (spanCount <= 0 || position < 0) {
            return;
        }
        // Falls back to group 0 when no group range contains the position.
        int index = 0;
        for (int i = 0; i < groupSizes[0].length; i++) {
            if (position >= groupSizes[1][i]
                    && position < groupSizes[1][i] + groupSizes[0][i]) {
                index = i;
                break;
            }
        }
        float topMargin = itemGap;
        // Only the first spanCount positions of a group get header space. With spanCount 4 and a
        // group starting at 10, positions 10–13 get headerHeight and positions from 14 on get
        // itemGap.
        if (position >= groupSizes[1][index]
                && position < groupSizes[1][index] + spanCount) {
            topMargin = headerHeight;
        }
        // extra bottom offset inside the last group
        float bottomMargin = 0;
        // With 20 items and spanCount 4, the modulus is 16 and position % 16 < 4 holds for 16–19.
        // Positions 0–3 are excluded by position >= spanCount, so only the last row gets itemGap +
        // extraBottomOffset.
        if (index == items.size() - 1) {
            final int listItemCount = parent.getAdapter().getItemCount();
            if (listItemCount - spanCount > 0
                    && position >= spanCount
                    && (position % (listItemCount - spanCount)) < spanCount) {
                bottomMargin = itemGap + extraBottomOffset;
            }
        }

        float leftMargin;
        float rightMargin;
        // The column is taken from the absolute adapter position, not from the position within the
        // group. Position 0 gives spanPos 1 (first column), and position 3 gives 0, which falls
        // through to the last-column branch.
        int spanPos = (position+1) % spanCount;
        if (spanPos == 1) {
            leftMargin = paddingLeft;
            rightMargin = columnWidth - paddingLeft;
        } else if (spanPos == 2) {
            leftMargin = columnWidth - columnGap/2f;
            rightMargin = columnGap / 2f;
        } else if (spanPos == 3) {
            leftMargin = columnGap / 2f;
            rightMargin = columnWidth - columnGap/2f;
        } else {
            leftMargin = columnWidth - paddingRight;
            rightMargin = paddingRight;
        }
        outRect.set((int) leftMargin, (int) topMargin, (int) rightMargin, (int) bottomMargin);
    }

    public void setItems(List<ImageBucket> items) {
        this.items = items;
    }

    /**
     * Replaces the group table used by both onDraw and getItemOffsets; it should be updated
     * together with setItems so the group indexes keep matching the buckets.
     */
    public void setGroups(int[][] groups) {this.groupSizes = groups;}
}
