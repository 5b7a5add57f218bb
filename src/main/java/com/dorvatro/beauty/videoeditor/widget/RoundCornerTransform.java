/*
 * A Glide transformation that centre-crops the source to the target size and then rounds the
 * corners of the result. equals, hashCode and the disk cache key depend only on the radius, so
 * Glide's caches treat two instances with the same radius as the same transformation.
 */
package com.dorvatro.beauty.videoeditor.widget;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the picture to the view and rounds its corners by radius pixels.
 */
public class RoundCornerTransform extends BitmapTransformation {
    private final float radius;

    public RoundCornerTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int width, int height) {
        // Cropping comes first, so the corners are rounded at the final size. The radius is
        // truncated to whole pixels, so 7.9 acts as 7.
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, source, width, height), (int) radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornerTransform && ((RoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(("RoundCornerTransform" + radius).getBytes(CHARSET));
    }
}
