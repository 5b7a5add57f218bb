/*
 * Runnable that, when run, tells the engine's playback listener, if one is set, that play state is
 * false.
 */
package app.slideshow.control;

class ListenerCloseTask implements Runnable {
    final SlideEngine player;

    ListenerCloseTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playbackListener != null) {
            player.playbackListener.onPlayStateChanged(false);
        }
    }
}
