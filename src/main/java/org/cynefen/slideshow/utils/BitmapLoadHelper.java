package org.cynefen.slideshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the slideshow's pictures, from files or from the app's assets, halved while half the
 * size still covers the size asked for.
 */
public class BitmapLoadHelper {
    public interface OnImageLoadedListener {
        /** bitmap is null when the picture could not be read. */
        void onImageLoaded(Bitmap bitmap, VideoImageRes res, String path);
    }

    /** The picture at path (an asset path when fromAssets), or null when it cannot be read. */
    public static Bitmap decode(Context context, String path, boolean fromAssets, int size) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, path, fromAssets, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, path, fromAssets, options);
    }

    private static Bitmap decode(Context context, String path, boolean fromAssets, BitmapFactory.Options options) {
        if (!fromAssets) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
