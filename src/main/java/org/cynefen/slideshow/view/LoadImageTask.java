/*
 * Loads a transition image from a path, from assets when fromAssets is true. ImageLoadCallback is
 * passed as the listener, so ImageLoadedRunnable runs on the renderer's handler when the load
 * reports back. The loader must already exist.
 */
package org.cynefen.slideshow.view;

class LoadImageTask implements Runnable {
    final PreviewRenderer renderer;
    final String path;
    final boolean fromAssets;

    LoadImageTask(PreviewRenderer previewRenderer, String path, boolean fromAssets) {
        this.renderer = previewRenderer;
        this.path = path;
        this.fromAssets = fromAssets;
    }

    @Override
    public void run() {
        this.renderer.imageLoader.loadTransImage(this.renderer.context, this.path, this.fromAssets, new ImageLoadCallback(this),!this.renderer.renderEnabled);
    }
}
