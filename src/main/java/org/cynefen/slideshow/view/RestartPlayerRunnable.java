/*
 * Second step of StartThreadRunnable: after its 50 ms delay, this marks the thread running and
 * starts a new PlayTask thread without checking the flag again.
 */
package org.cynefen.slideshow.view;

class RestartPlayerRunnable implements Runnable {
    final StartThreadRunnable startThread;

    RestartPlayerRunnable(StartThreadRunnable startThreadRunnable) {
        this.startThread = startThreadRunnable;
    }

    @Override
    public void run() {
        this.startThread.renderer.threadRunning = true;
        new Thread(this.startThread.renderer.new PlayTask()).start();
    }
}
