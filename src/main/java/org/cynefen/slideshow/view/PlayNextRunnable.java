/*
 * Either pauses the renderer or preloads what the next step needs: the current transition's
 * combined image sheet when it has one, and the next image chosen by PreviewRenderer.getNextImage.
 * Both loads pass no callback, so nothing is notified when they finish.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.utils.SlideImageLoader;
import org.cynefen.slideshow.utils.VideoImageRes;

class PlayNextRunnable implements Runnable {
    final PreviewRenderer renderer;
    final boolean pause;

    PlayNextRunnable(PreviewRenderer previewRenderer, boolean pause) {
        this.renderer = previewRenderer;
        this.pause = pause;
    }

    @Override
    public void run() {
        // A pause request stops playback through setPlaying(false, false) and skips all
        // preloading.
        if (this.pause) {
            this.renderer.setPlaying(false, false);
            return;
        }
        SlideImageLoader imageLoader = this.renderer.imageLoader;
        // Preloading needs a live loader and a non-empty image list; otherwise the runnable does
        // nothing.
        if (imageLoader != null && !imageLoader.isReleased() && this.renderer.imageList != null && this.renderer.imageList.size() > 0) {
            // A current transition must be set by this point, since its resource is read without a
            // null check.
            TransRes transRes = this.renderer.currentTrans.getTransRes();
            if (transRes != null && transRes.getResType() == TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
                String path = transRes.getResPath();
                boolean fromAssets = transRes.getSaveType() == TransRes.ResSaveType.ASSETS;
                if (path != null) {
                    this.renderer.imageLoader.loadTransImage(this.renderer.context, path, fromAssets, null,!this.renderer.renderEnabled);
                }
            }
            VideoImageRes nextImageRes = PreviewRenderer.getNextImage(this.renderer, this.renderer.currentTrans);
            // A null next image skips the image load; the sheet load above still happens.
            if (nextImageRes != null) {
                this.renderer.imageLoader.loadImage(this.renderer.context, nextImageRes, null,!this.renderer.renderEnabled);
            }
        }
    }
}
