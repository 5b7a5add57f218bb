/*
 * Seeks the renderer back to 0 and leaves the play mode unchanged, unlike PlayOneFrameRunnable.
 */
package org.cynefen.slideshow.view;

class ResetToStartRunnable implements Runnable {
    final PreviewRenderer renderer;

    ResetToStartRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.seekTo(0);
    }
}
