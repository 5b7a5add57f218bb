/*
 * Reports play state true to the engine's listener when run; the negated test means a listener is
 * set and playing is true.
 */
package app.slideshow.control;

class ListenerShowTask implements Runnable {
    final SlideEngine player;

    ListenerShowTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!(this.player.playbackListener == null || !this.player.playing)) {
            this.player.playbackListener.onPlayStateChanged(true);
        }
    }
}
