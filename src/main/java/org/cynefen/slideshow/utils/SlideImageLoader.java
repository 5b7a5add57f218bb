package org.cynefen.slideshow.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the slideshow's pictures (a photo from its imagePath, else a card of its bgColor) and the
 * transitions' pictures into a cache, on its worker thread or on the caller's. Unless it keeps
 * all, the cache holds the few pictures used last.
 */
public class SlideImageLoader {
    private static final int KEPT = 4;
    private final Map<String, Bitmap> cache = new LinkedHashMap<>(16, 0.75f, true);
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final int size;
    private boolean keepAll;
    private volatile boolean released;

    /** size: the side the pictures are shown at; larger ones are read halved down to it. */
    public SlideImageLoader(int size) {
        this.size = size;
    }

    public void setKeepAll(boolean keepAll) {
        this.keepAll = keepAll;
    }

    /**
     * With sync the picture is read on this thread and returned; otherwise it is read on the worker
     * and null is returned unless it was cached. The listener hears of it in both cases.
     */
    public Bitmap loadImage(Context context, VideoImageRes res, BitmapLoadHelper.OnImageLoadedListener listener, boolean sync) {
        return load(context, res, res.imagePath, false, listener, sync);
    }

    public Bitmap loadTransImage(Context context, String path, boolean fromAssets, BitmapLoadHelper.OnImageLoadedListener listener, boolean sync) {
        return load(context, null, path, fromAssets, listener, sync);
    }

    private Bitmap load(final Context context, final VideoImageRes res, final String path, final boolean fromAssets,
                        final BitmapLoadHelper.OnImageLoadedListener listener, boolean sync) {
        Bitmap bitmap = cached(res, path);
        if (bitmap == null && !released && !sync) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap loaded = read(context, res, path, fromAssets);
                    if (listener != null) {
                        listener.onImageLoaded(loaded, res, path);
                    }
                }
            });
            return null;
        }
        if (bitmap == null && !released) {
            bitmap = read(context, res, path, fromAssets);
        }
        if (listener != null) {
            listener.onImageLoaded(bitmap, res, path);
        }
        return bitmap;
    }

    private synchronized Bitmap cached(VideoImageRes res, String path) {
        Bitmap bitmap = cache.get(res != null ? res.resName : path);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    private Bitmap read(Context context, VideoImageRes res, String path, boolean fromAssets) {
        Bitmap bitmap = cached(res, path);
        if (bitmap != null) {
            return bitmap;
        }
        if (res != null && path == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(res.bgColor);
        } else {
            bitmap = BitmapLoadHelper.decode(context, path, fromAssets, size);
        }
        if (bitmap != null) {
            synchronized (this) {
                cache.put(res != null ? res.resName : path, bitmap);
                Iterator<Bitmap> oldest = cache.values().iterator();
                for (int n = cache.size(); !keepAll && n > KEPT; n--) {
                    oldest.next();
                    oldest.remove();
                }
            }
        }
        return bitmap;
    }

    public boolean isReleased() {
        return released;
    }

    public synchronized void release() {
        released = true;
        worker.shutdownNow();
        cache.clear();
    }
}
