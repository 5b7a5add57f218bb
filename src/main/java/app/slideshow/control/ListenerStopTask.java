/*
 * Runnable that reports play state false to the engine's listener, and only while a listener
 * exists and the engine is flagged playing.
 */
package app.slideshow.control;

class ListenerStopTask implements Runnable {
    final SlideEngine player;

    ListenerStopTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playbackListener != null && this.player.playing) {
            this.player.playbackListener.onPlayStateChanged(false);
        }
    }
}
