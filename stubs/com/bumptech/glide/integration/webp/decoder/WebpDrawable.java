package com.bumptech.glide.integration.webp.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stands in for Glide's WebP integration, served only in AndroidX/Glide 4.12 builds with a native
 * decoder. No WebP decoder is registered here, so Glide makes none of these; one made by hand
 * shows a single frame.
 */
public class WebpDrawable extends BitmapDrawable {
    public WebpDrawable(Resources resources, Bitmap frame) {
        super(resources, frame);
    }
}
