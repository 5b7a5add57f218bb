/*
 * When run, reports play state false to the engine's playback listener, and does nothing if none
 * is set.
 */
package app.slideshow.control;

class ListenerDisableTask implements Runnable {
    final SlideEngine player;

    ListenerDisableTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playbackListener != null) {
            player.playbackListener.onPlayStateChanged(false);
        }
    }
}
