/*
 * Starts the renderer with setPlaying(true, true); PlayStopRunnable passes false with the same
 * second flag.
 */
package org.cynefen.slideshow.view;

class PlayStartRunnable implements Runnable {
    final PreviewRenderer renderer;

    PlayStartRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.setPlaying(true, true);
    }
}
