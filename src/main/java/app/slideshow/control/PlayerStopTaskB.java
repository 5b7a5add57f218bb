/*
 * Runnable whose sole job is to stop engine playback when the handler runs it.
 */
package app.slideshow.control;

class PlayerStopTaskB implements Runnable {

    final SlideEngine player;

    PlayerStopTaskB(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.stopPlayback();
    }
}
