package com.dorvatro.beauty.videoeditor.model;

import android.graphics.Bitmap;

/**
 * A bitmap kept in the application's image cache.
 */
public class CacheItem {
    public final Bitmap bitmap;

    public CacheItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
