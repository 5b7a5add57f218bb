/*
 * Seeks the renderer to 0, with the same body as ResetToStartRunnable and SeekZeroRunnable.
 */
package org.cynefen.slideshow.view;

class SeekToStartRunnable implements Runnable {
    final PreviewRenderer renderer;

    SeekToStartRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.seekTo(0);
    }
}
