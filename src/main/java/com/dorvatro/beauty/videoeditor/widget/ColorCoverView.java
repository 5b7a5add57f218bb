package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline strip's coloured segments: each cover fills its part of the width, from start to end
 * (fractions of the whole timeline), in its colour, half see-through over the frames below.
 */
public class ColorCoverView extends View {
    private final List<CoverItem> covers = new ArrayList<>();
    private final Paint paint = new Paint();

    public ColorCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCover(CoverItem item) {
        covers.add(item);
    }

    public void clearCovers() {
        covers.clear();
        invalidate();
    }

    public List<CoverItem> getCovers() {
        return covers;
    }

    public void removeLastCover() {
        if (!covers.isEmpty()) {
            covers.remove(covers.size() - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (CoverItem item : covers) {
            paint.setColor(item.color);
            paint.setAlpha(0x99);
            canvas.drawRect(item.start * getWidth(), 0, Math.max(item.start, item.end) * getWidth(), getHeight(), paint);
        }
    }

    public static class CoverItem {
        public final int color;
        public float start;
        public float end;

        public CoverItem(int color) {
            this.color = color;
        }
    }
}
