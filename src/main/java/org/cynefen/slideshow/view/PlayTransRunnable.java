/*
 * Asks the renderer to play from the stored position in PLAY_TRANS mode; the position is fixed
 * when the runnable is built, not when it runs.
 */
package org.cynefen.slideshow.view;

class PlayTransRunnable implements Runnable {
    final PreviewRenderer renderer;
    final int position;

    PlayTransRunnable(PreviewRenderer previewRenderer, int position) {
        this.renderer = previewRenderer;
        this.position = position;
    }

    @Override
    public void run() {
        this.renderer.play(this.position, PreviewRenderer.PlayMode.PLAY_TRANS);
    }
}
