/*
 * Holds bitmaps by integer key, evicting the least recently used once their total size passes the
 * KB limit.
 */
package com.dorvatro.beauty.videoeditor.application;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.dorvatro.beauty.videoeditor.model.CacheItem;

/**
 * Memory cache of bitmaps, its size counted in KB.
 */
public class ImageCache extends LruCache<Integer, CacheItem> {

    public ImageCache(Context context, int maxKB) {
        // maxKB is the capacity, in the units that sizeOf returns.
        super(maxKB);
    }

    @Override
    protected int sizeOf(Integer key, CacheItem item) {
        // A 100×100 ARGB_8888 bitmap has 40000 bytes, which is 39 KB; a null or sub-KB bitmap
        // counts as 1, so every entry uses some capacity.
        return item.bitmap == null ? 1 : Math.max(1, item.bitmap.getByteCount() / 1024);
    }
}
