package org.cynefen.slideshow.view;

/**
 * The pictures of the frame sought are read: it is shown.
 */
class FrameReadyRunnable implements Runnable {
    final PlayerListener listener;

    FrameReadyRunnable(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.renderer.drawCurrentFrame();
    }
}
