/*
 * Starts loading the first image of the renderer's list with no callback, passing the inverse of
 * renderEnabled as the loader's last flag. It requires a non-empty list and an existing loader,
 * since neither is checked.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.utils.VideoImageRes;

class LoadFirstImageNoWaitRunnable implements Runnable {
    final PreviewRenderer renderer;

    LoadFirstImageNoWaitRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        VideoImageRes nextImage = this.renderer.imageList.get(0);
        this.renderer.imageLoader.loadImage(this.renderer.context, nextImage, null, !this.renderer.renderEnabled);
    }
}
