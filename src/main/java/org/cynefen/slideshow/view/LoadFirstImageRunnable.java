/*
 * Loads the renderer's first image with no callback, the same way LoadFirstImageNoWaitRunnable
 * does. Likewise it requires a non-empty list and a created loader.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.utils.VideoImageRes;

class LoadFirstImageRunnable implements Runnable {
    final PreviewRenderer renderer;

    LoadFirstImageRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        VideoImageRes videoImageRes = this.renderer.imageList.get(0);
        this.renderer.imageLoader.loadImage(this.renderer.context, videoImageRes, null,!this.renderer.renderEnabled);
    }
}
