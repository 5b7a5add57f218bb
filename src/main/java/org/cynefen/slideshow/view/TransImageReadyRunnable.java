package org.cynefen.slideshow.view;

/**
 * The pictures of a transition with frames of its own are read: its play starts.
 */
class TransImageReadyRunnable implements Runnable {
    final ImageReadyCallback callback;

    TransImageReadyRunnable(ImageReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.task.listener.renderer.setPlaying(true, false);
    }
}
