/*
 * Reports play state false to the engine's playback listener when run, but only if a listener
 * exists and the engine's playing flag is true.
 */
package app.slideshow.control;

class ListenerHideTask implements Runnable {
    final SlideEngine player;

    ListenerHideTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playbackListener != null && this.player.playing) {
            this.player.playbackListener.onPlayStateChanged(false);
        }
    }
}
