/*
 * Receives the result of a multi-bitmap load for the renderer and, based on the mode it was built
 * with, posts the matching ready runnable to the renderer's handler. Mode 10 posts
 * TransStartReadyRunnable, mode 12 posts FrameReadyRunnable, and mode 1 posts
 * TwoImagesReadyRunnable once a second usable bitmap exists. Modes 4 and 5 post
 * MultiImageTransTask to load the transition sheet. Success and failure both end by calling
 * onSlideReady on the renderer's listener.
 */
package org.cynefen.slideshow.view;

import android.graphics.Bitmap;

import java.util.List;

import org.cynefen.slideshow.utils.MultiBitmapLoader;
import org.cynefen.slideshow.utils.VideoImageRes;

class PlayerListener implements MultiBitmapLoader.OnLoadListener {
    final PreviewRenderer renderer;
    final int mode;

    PlayerListener(PreviewRenderer previewRenderer, int mode) {
        this.renderer = previewRenderer;
        this.mode = mode;
    }

    @Override
    public void onLoadStart() {
        // A load starting is not the end of the show: nothing is reported until it is done.
    }

    @Override
    public void onLoadSuccess(List<Bitmap> bitmaps, List<VideoImageRes> images) {
        // A null or empty list skips every post but still reports onSlideReady below.
        if (bitmaps != null && bitmaps.size() > 0) {
            boolean autoTrans = false;
            Bitmap bitmap = bitmaps.get(0);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (this.mode == 10) {
                    this.renderer.handler.post(new TransStartReadyRunnable(this));
                    autoTrans = true;
                } else if (this.mode == 12) {
                    this.renderer.handler.post(new FrameReadyRunnable(this));
                    autoTrans = true;
                } else if (this.mode == 1 || this.mode == 4) {
                    // these modes also need the second image to be usable
                    if (bitmaps.size() >= 2) {
                        Bitmap bitmap2 = bitmaps.get(1);
                        if (bitmap2 != null && !bitmap2.isRecycled()) {
                            autoTrans = true;
                            if (this.mode == 1) {
                                this.renderer.handler.post(new TwoImagesReadyRunnable(this));
                            }

                        }
                    } else {
                        // With a single bitmap, modes 1 and 4 count as ready anyway; mode 1 then
                        // posts nothing, while mode 4 still loads the transition sheet.
                        autoTrans = true;
                    }
                } else {
                    autoTrans = true;
                }
                // This reads as (autoTrans && mode == 4) || mode == 5. Mode 4 needs the checks
                // above to pass, while mode 5 only needs a usable first bitmap. E.g. mode 4 with a
                // recycled second bitmap leaves autoTrans false and posts nothing.
                if (autoTrans && this.mode == 4 || this.mode == 5) {
                    this.renderer.handler.post(new MultiImageTransTask(this));
                }
            }
        }
        PreviewRenderer.PreviewRendererListener previewRendererListener = this.renderer.rendererListener;
        if (previewRendererListener != null) {
            previewRendererListener.onSlideReady();
        }
    }

    @Override
    public void onLoadFailed() {
        PreviewRenderer.PreviewRendererListener previewRendererListener = this.renderer.rendererListener;
        if (previewRendererListener != null) {
            // Failure is reported the same way as success, as onSlideReady.
            previewRendererListener.onSlideReady();
        }
    }
}
