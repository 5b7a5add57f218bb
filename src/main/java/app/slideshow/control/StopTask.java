/*
 * Runnable that updates the slide engine, then reports a false play state to its playback listener
 * if one is set.
 */
package app.slideshow.control;

class StopTask implements Runnable {
    final SlideEngine engine;

    StopTask(SlideEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.update();
        SlideEngine.PlaybackStateListener playbackStateListener = engine.playbackListener;
        if (playbackStateListener != null) {
            playbackStateListener.onPlayStateChanged(false);
        }
    }
}
