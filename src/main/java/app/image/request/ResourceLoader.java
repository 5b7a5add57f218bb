package app.image.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.util.LruCache;

import com.cynefen.videoeditor.resouce.InputRes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the bitmaps of timeline items (a still's file, a video's frame at its start time, or a plain
 * colour) and of theme images, on one worker thread, into a memory cache keyed by path. An item's
 * bitmap is fitted into setSize, rotated and flipped as the item says, and cached under its
 * getFilePath(); its thumbnail (setIconSize gives the side) under its getIconPath(). Listeners are
 * called on the loading thread (at once for a cached bitmap), with a null bitmap when the load failed.
 */
public class ResourceLoader {
    public static boolean released = false;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private int width = 720;
    private int height = 720;
    private int iconSize;
    private boolean enabled = true;

    public static ResourceLoader create() {
        released = false;
        return new ResourceLoader();
    }

    public Bitmap loadResImage(Context context, InputRes res) {
        Bitmap bitmap = getCachedBitmap(res.getFilePath());
        return bitmap != null ? bitmap : load(new ImageRequest(context, res, null));
    }

    /**
     * With fromCache a cached bitmap is handed over at once; otherwise the item is loaded on the
     * worker and null returned. While disabled nothing is loaded and the listener gets null.
     */
    public Bitmap loadResImage(Context context, InputRes res, ImageRequest.ImageRequestListener listener, boolean fromCache) {
        return request(new ImageRequest(context, res, listener), res.getFilePath(), true, fromCache);
    }

    public Bitmap loadImageByPath(Context context, String path, boolean async, ImageRequest.ImageRequestListener listener, boolean fromCache) {
        return request(new ImageRequest(context, path, false, listener), path, async, fromCache);
    }

    private Bitmap request(final ImageRequest request, String key, boolean async, boolean fromCache) {
        Bitmap bitmap = fromCache ? getCachedBitmap(key) : null;
        if (bitmap != null || !enabled || released) {
            if (request.getListener() != null) {
                request.getListener().onBitmapLoaded(bitmap, request.getMediaItem(), key);
            }
            return bitmap;
        }
        if (!async) {
            return load(request);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                load(request);
            }
        });
        return null;
    }

    Bitmap load(ImageRequest request) {
        InputRes res = request.getMediaItem();
        String key = res != null ? res.getFilePath() : request.getPath();
        Bitmap bitmap = null;
        try {
            bitmap = res != null ? decode(res, request.getSourcePath()) : decodeFile(request.getPath());
        } catch (RuntimeException e) {
            Log.e("ResourceLoader", "cannot load " + request, e);
        }
        if (bitmap != null) {
            cacheBitmap(key, bitmap);
            if (res != null) {
                res.filePath = key;
                if (iconSize > 0) {
                    res.iconPath = res.getIconPath();
                    cacheBitmap(res.iconPath, ThumbnailUtils.extractThumbnail(bitmap, iconSize, iconSize));
                }
            }
        }
        request.setLoaded(true);
        if (request.getListener() != null) {
            request.getListener().onBitmapLoaded(bitmap, res, key);
        }
        return bitmap;
    }

    private Bitmap decode(InputRes res, String source) {
        Bitmap bitmap;
        if (res.type == 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source);
                bitmap = fit(retriever.getFrameAtTime(res.startTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        } else if (res.type == 1) {
            bitmap = decodeFile(source);
        } else {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(res.bgColor);
        }
        if (bitmap == null || (res.rotation == 0 && !res.flipHorizontal && !res.flipVertical)) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(res.rotation);
        matrix.postScale(res.flipHorizontal ? -1 : 1, res.flipVertical ? -1 : 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return fit(BitmapFactory.decodeFile(path, options));
    }

    /**
     * Scales down, keeping the aspect, so the bitmap fits in width x height.
     */
    private Bitmap fit(Bitmap bitmap) {
        if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public Bitmap getCachedBitmap(String path) {
        Bitmap bitmap = path == null ? null : cache.get(path);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void evict(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public void release() {
        released = true;
        worker.shutdownNow();
        cache.evictAll();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Side in px of the thumbnails made for the item list.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }
}
