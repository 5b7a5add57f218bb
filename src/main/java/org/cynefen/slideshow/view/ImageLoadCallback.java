/*
 * Listener handed to the transition-image load in LoadImageTask. When a load reports back, it
 * posts ImageLoadedRunnable to the renderer's handler and ignores the bitmap, resource and string
 * it receives.
 */
package org.cynefen.slideshow.view;

import android.graphics.Bitmap;

import org.cynefen.slideshow.utils.BitmapLoadHelper;
import org.cynefen.slideshow.utils.VideoImageRes;

class ImageLoadCallback implements BitmapLoadHelper.OnImageLoadedListener {
    final LoadImageTask loadImageTask;

    ImageLoadCallback(LoadImageTask loadImageTask) {
        this.loadImageTask = loadImageTask;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, VideoImageRes videoImageRes, String str) {
        // It posts even when the bitmap is null or recycled.
        this.loadImageTask.renderer.handler.post(new ImageLoadedRunnable(this));
    }
}
