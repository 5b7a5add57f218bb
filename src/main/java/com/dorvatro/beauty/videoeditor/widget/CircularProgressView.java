/*
 * Draws a faint full circle with a pink arc on top, whose sweep is the stored progress.
 * setProgress clamps the value to 0..1 and asks for a redraw.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.galmerix.lib.util.ScreenUtil;

/**
 * A download ring: a faint full circle and, over it, the arc of the progress (0..1).
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtil.dip2px(context, 2));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width, so the ring's outer edge meets the view's
        // edges instead of being cut off.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x33000000);
        canvas.drawOval(oval, paint);
        paint.setColor(0xFFFF1199);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise: progress 0.25 draws
        // 90 degrees, to three o'clock.
        canvas.drawArc(oval, -90, 360 * progress, false, paint);
    }
}
