/*
 * Loads one given image through the renderer's loader without a callback. It creates the loader
 * first if it is missing, so unlike the first-image runnables it can run before the loader exists.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.utils.VideoImageRes;

class LoadImageRunnable implements Runnable {
    final PreviewRenderer renderer;
    final VideoImageRes image;

    LoadImageRunnable(PreviewRenderer previewRenderer, VideoImageRes imageRes) {
        this.renderer = previewRenderer;
        this.image = imageRes;
    }

    @Override
    public void run() {
        if (this.renderer.imageLoader == null) {
            this.renderer.initImageLoader();
        }
        this.renderer.imageLoader.loadImage(this.renderer.context, this.image, null,!this.renderer.renderEnabled);
    }
}
