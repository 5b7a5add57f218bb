/*
 * Listener for the transition image sheet loaded by MultiImageTransTask. When a usable bitmap
 * arrives, it posts TransImageReadyRunnable to the renderer's handler.
 */
package org.cynefen.slideshow.view;

import android.graphics.Bitmap;

import org.cynefen.slideshow.utils.BitmapLoadHelper;
import org.cynefen.slideshow.utils.VideoImageRes;

class ImageReadyCallback implements BitmapLoadHelper.OnImageLoadedListener {
    final MultiImageTransTask task;

    ImageReadyCallback(MultiImageTransTask task) {
        this.task = task;
    }

    @Override
    public void onImageLoaded(Bitmap image, VideoImageRes imageRes, String str) {
        // A null or recycled bitmap posts nothing, so no ready step follows for that load.
        if (image != null && !image.isRecycled()) {
            task.listener.renderer.handler.post(new TransImageReadyRunnable(this));
        }
    }
}
