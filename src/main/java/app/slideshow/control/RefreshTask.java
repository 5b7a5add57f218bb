/*
 * Runnable that calls the slide engine's update method once per run.
 */
package app.slideshow.control;

class RefreshTask implements Runnable {
    final SlideEngine engine;

    RefreshTask(SlideEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.update();
    }
}
