package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * Stands in for Glide's WebP integration (see WebpDrawable): applies a bitmap transformation to
 * the drawable's frame.
 */
public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Resource<WebpDrawable> transform(Context context, Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        Bitmap frame = resource.get().getBitmap();
        Resource<Bitmap> done = wrapped.transform(context, BitmapResource.obtain(frame, Glide.get(context).getBitmapPool()), outWidth, outHeight);
        // When the frame changes, the stub returns a new drawable in a SimpleResource; Glide's
        // version keeps the same drawable and sets the frame transformation on it.
        return done.get() == frame ? resource : new SimpleResource<>(new WebpDrawable(context.getResources(), done.get()));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        wrapped.updateDiskCacheKey(digest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
