/*
 * Starts the renderer's PlayTask on a new thread and sets threadRunning first. If a thread is
 * already marked running, it instead posts RestartPlayerRunnable 50 ms later, which starts one
 * regardless.
 */
package org.cynefen.slideshow.view;

class StartThreadRunnable implements Runnable {
    final PreviewRenderer renderer;

    StartThreadRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        if (this.renderer.threadRunning) {
            this.renderer.handler.postDelayed(new RestartPlayerRunnable(this), 50);
            return;
        }
        this.renderer.threadRunning = true;
        new Thread(this.renderer.new PlayTask()).start();
    }
}
