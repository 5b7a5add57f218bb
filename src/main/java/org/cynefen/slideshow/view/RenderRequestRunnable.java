/*
 * Asks the GPU image view to redraw on the handler's thread, and does nothing if the view has no
 * image view.
 */
package org.cynefen.slideshow.view;

class RenderRequestRunnable implements Runnable {
    final PlayerCallbackAdapter adapter;

    RenderRequestRunnable(PlayerCallbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (this.adapter.view.imageView != null) {
            this.adapter.view.imageView.requestRender();
        }
    }
}
