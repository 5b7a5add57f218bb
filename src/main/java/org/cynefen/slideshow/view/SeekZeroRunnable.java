/*
 * Seeks the renderer to position 0 without touching the play mode, as SeekToStartRunnable does.
 */
package org.cynefen.slideshow.view;

class SeekZeroRunnable implements Runnable {
    final PreviewRenderer renderer;

    SeekZeroRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.seekTo(0);
    }
}
