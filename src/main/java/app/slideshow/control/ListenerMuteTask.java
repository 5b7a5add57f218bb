/*
 * Runnable that passes false to the engine's playback listener through onPlayStateChanged when
 * run, and skips a null listener.
 */
package app.slideshow.control;

class ListenerMuteTask implements Runnable {
    final SlideEngine player;

    ListenerMuteTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playbackListener != null) {
            player.playbackListener.onPlayStateChanged(false);
        }
    }
}
