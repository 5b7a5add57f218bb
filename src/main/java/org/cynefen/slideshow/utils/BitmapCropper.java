/*
 * Reads each path's picture on a new thread, cuts it to its middle square of side size and posts
 * the list to the callback on the main thread. A picture that cannot be read posts onCropFailed
 * instead, and the bitmaps already made are not delivered.
 */
package org.cynefen.slideshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads pictures on a thread of its own, each cut to its middle square and scaled to size; the
 * callback hears on the main thread.
 */
public class BitmapCropper {
    public interface BitmapCropCallback {
        void onCropStart();

        void onBitmapsLoaded(List<Bitmap> bitmaps);

        void onCropFailed();
    }

    public static void crop(final Context context, final List<String> paths, final int size, final BitmapCropCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // This runs on the caller's thread, before the worker thread starts.
        callback.onCropStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (String path : paths) {
                    // The picture is read halved down toward size, so the square cut below works
                    // on a smaller bitmap.
                    Bitmap bitmap = BitmapLoadHelper.decode(context, path, false, size);
                    if (bitmap == null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCropFailed();
                            }
                        });
                        return;
                    }
                    // OPTIONS_RECYCLE_INPUT lets the thumbnail step recycle the decoded bitmap
                    // once the square is made.
                    bitmaps.add(ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapsLoaded(bitmaps);
                    }
                });
            }
        }).start();
    }
}
