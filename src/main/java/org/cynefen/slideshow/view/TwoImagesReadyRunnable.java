package org.cynefen.slideshow.view;

/**
 * Both pictures of a transition are read: its play starts.
 */
class TwoImagesReadyRunnable implements Runnable {
    final PlayerListener listener;

    TwoImagesReadyRunnable(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.renderer.setPlaying(true, false);
    }
}
