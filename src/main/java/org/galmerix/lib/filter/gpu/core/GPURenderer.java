package org.galmerix.lib.filter.gpu.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;

/**
 * The maker's frame renderer, drawing with a Canvas instead of GL (GL does not run under
 * Robolectric): the current picture, flipped, turned and scaled into the surface by its scale
 * mode, over the background colour. The filter is kept for the tools and the exporter; no shader
 * is applied.
 */
public class GPURenderer {
    public enum ScaleMode {
        CENTER_CROP, CENTER_INSIDE
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap image;
    private GPUImageFilter filter;
    private RotationMode rotation = RotationMode.NORMAL;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private ScaleMode scaleMode = ScaleMode.CENTER_CROP;
    private int backgroundColor = Color.BLACK;
    private int sourceWidth;
    private int sourceHeight;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setRotation(RotationMode rotation) {
        this.rotation = rotation;
    }

    public void setFlip(boolean horizontal, boolean vertical) {
        flipHorizontal = horizontal;
        flipVertical = vertical;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The size the picture stands for (a video frame may come smaller than the video); 0 takes
     * the picture's own size.
     */
    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    /**
     * Draws into a width x height surface; clean paints the background first.
     */
    public void draw(Canvas canvas, int width, int height, boolean clean) {
        if (clean) {
            canvas.drawColor(backgroundColor);
        }
        Bitmap bmp = image;
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        float srcW = sourceWidth > 0 ? sourceWidth : bmp.getWidth();
        float srcH = sourceHeight > 0 ? sourceHeight : bmp.getHeight();
        boolean quarter = rotation == RotationMode.ROTATION_90 || rotation == RotationMode.ROTATION_270;
        float shownW = quarter ? srcH : srcW;
        float shownH = quarter ? srcW : srcH;
        float scale = scaleMode == ScaleMode.CENTER_CROP
                ? Math.max(width / shownW, height / shownH) : Math.min(width / shownW, height / shownH);
        matrix.setTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
        matrix.postScale(srcW / bmp.getWidth() * (flipHorizontal ? -1 : 1), srcH / bmp.getHeight() * (flipVertical ? -1 : 1));
        matrix.postRotate(rotation.ordinal() * 90);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        canvas.drawBitmap(bmp, matrix, paint);
    }
}
