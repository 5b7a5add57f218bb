/*
 * Seeks the renderer to a boxed position. The Integer must not be null, since intValue() is called
 * on it when the runnable runs.
 */
package org.cynefen.slideshow.view;

class SeekRunnable implements Runnable {
    final PreviewRenderer renderer;
    final Integer position;

    SeekRunnable(PreviewRenderer previewRenderer, Integer position) {
        this.renderer = previewRenderer;
        this.position = position;
    }

    @Override
    public void run() {
        this.renderer.seekTo(this.position.intValue());
    }
}
