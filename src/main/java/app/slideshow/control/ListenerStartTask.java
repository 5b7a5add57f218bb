/*
 * Runnable that tells the engine's listener the play state is true, but only when a listener
 * exists and the engine's playing flag is set.
 */
package app.slideshow.control;

class ListenerStartTask implements Runnable {
    final SlideEngine player;

    ListenerStartTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!(this.player.playbackListener == null || !this.player.playing)) {
            this.player.playbackListener.onPlayStateChanged(true);
        }
    }
}
