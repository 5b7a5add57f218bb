package org.cynefen.slideshow.view;

/**
 * The picture of the theme's start or end part is read: the show plays.
 */
class TransStartReadyRunnable implements Runnable {
    final PlayerListener listener;

    TransStartReadyRunnable(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.renderer.setPlaying(true, true);
    }
}
