package org.cynefen.slideshow.view;

/**
 * A transition's picture was read: a stopped renderer shows its frame again, now with it.
 */
class ImageLoadedRunnable implements Runnable {
    final ImageLoadCallback callback;

    ImageLoadedRunnable(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loadImageTask.renderer.drawCurrentFrame();
    }
}
