/*
 * Sets the renderer's mode to PLAY_ONE_FRAME and then seeks to 0, so the seek already runs under
 * single-frame mode.
 */
package org.cynefen.slideshow.view;

class PlayOneFrameRunnable implements Runnable {
    final PreviewRenderer renderer;

    PlayOneFrameRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        this.renderer.playMode = PreviewRenderer.PlayMode.PLAY_ONE_FRAME;
        this.renderer.seekTo(0);
    }
}
