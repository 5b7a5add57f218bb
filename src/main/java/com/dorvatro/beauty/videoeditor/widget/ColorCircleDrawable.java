/*
 * Paints a filled circle in the given colour inside a grey ring, both sized from the smaller side
 * of the current bounds. It reports 36 dp as its intrinsic width and height, and shares one paint
 * between the fill and the ring.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import org.galmerix.lib.util.ScreenUtil;

/**
 * A filled dot of one colour, 36 dp across, with a thin grey ring so white shows on white.
 */
public class ColorCircleDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final int size;

    public ColorCircleDrawable(Context context, int color) {
        this.color = color;
        this.size = ScreenUtil.dip2px(context, 36);
    }

    @Override
    public void draw(Canvas canvas) {
        // Taking the smaller side keeps the dot round and inside bounds that are not square.
        float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
        // The ring scales with the radius, one eighteenth of it but at least 1 px: 36 dp on a 3x
        // screen gives r = 54 px and a 3 px ring.
        float ring = Math.max(1f, r / 18f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // The fill stops at r - ring, so it sits inside the ring rather than under it.
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), r - ring, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(0xFF888888);
        // A stroke is centred on its path, so a radius of r - ring / 2 puts the ring's outer edge
        // exactly at r.
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), r - ring / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are left clear, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
