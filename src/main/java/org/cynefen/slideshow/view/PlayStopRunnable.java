/*
 * Stops the renderer with setPlaying(false, true), unlike the pause path in PlayNextRunnable,
 * which passes false as the second flag.
 */
package org.cynefen.slideshow.view;

class PlayStopRunnable implements Runnable {
    final PreviewRenderer renderer;

    PlayStopRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.setPlaying(false, true);
    }
}
