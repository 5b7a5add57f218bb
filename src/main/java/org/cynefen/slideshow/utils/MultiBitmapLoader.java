package org.cynefen.slideshow.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads several slideshow pictures together, on a thread of its own, and reports them at once.
 */
public class MultiBitmapLoader {
    public interface OnLoadListener {
        void onLoadStart();

        void onLoadSuccess(List<Bitmap> bitmaps, List<VideoImageRes> images);

        void onLoadFailed();
    }

    /** A picture that cannot be read fails the whole load. */
    public static void load(final Context context, final SlideImageLoader loader, final List<VideoImageRes> images, final OnLoadListener listener) {
        listener.onLoadStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = new ArrayList<>();
                for (VideoImageRes res : images) {
                    Bitmap bitmap = loader.loadImage(context, res, null, true);
                    if (bitmap == null) {
                        listener.onLoadFailed();
                        return;
                    }
                    bitmaps.add(bitmap);
                }
                listener.onLoadSuccess(bitmaps, images);
            }
        }).start();
    }
}
