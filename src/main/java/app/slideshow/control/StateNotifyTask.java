/*
 * Tells the listener that playback started, but only while the engine is active and a listener is
 * set.
 */
package app.slideshow.control;

class StateNotifyTask implements Runnable {

    final SlideEngine player;

    StateNotifyTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.listener != null && player.active) {
            player.listener.onPlayStateChanged(true);
        }
    }
}
