/*
 * Runnable that, while the engine's running flag is set, passes the current wall-clock time in
 * milliseconds to touch.
 */
package app.slideshow.control;

class HeartbeatTask implements Runnable {
    final SlideEngine engine;

    HeartbeatTask(SlideEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.running)
            engine.touch(System.currentTimeMillis());
    }
}
