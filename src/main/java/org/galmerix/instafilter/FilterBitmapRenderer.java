/*
 * Draws a colour-filtered copy of a bitmap on a background executor, then posts the copy through a
 * main-looper handler so the callback runs on the main thread. Only the filter's colour matrix
 * takes effect.
 */
package org.galmerix.instafilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import app.net.download.TaskExecutors;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.resource.BitmapLoadCallback;

/**
 * Draws a picture through a filter off the main thread and hands the new picture to the callback
 * on the main thread.
 */
public class FilterBitmapRenderer {

    public static void filterAsync(final Bitmap source, final GPUImageFilter filter, final BitmapLoadCallback callback) {
        // The handler is created on the calling thread but bound to the main looper, so the result
        // reaches the main thread whichever thread calls this.
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The output is a new ARGB_8888 bitmap of the source's size, and the source itself
                // is only read.
                final Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                ColorMatrix matrix = filter.getColorMatrix();
                // With no colour matrix the paint has no colour filter, so the output is a plain
                // copy of the source.
                if (matrix != null) {
                    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                }
                new Canvas(out).drawBitmap(source, 0, 0, paint);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapLoaded(out);
                    }
                });
            }
        });
    }
}
