/*
 * Handler task that only stops engine playback; it keeps no state of its own.
 */
package app.slideshow.control;

class PlayerStopTaskA implements Runnable {

    final SlideEngine player;

    PlayerStopTaskA(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.stopPlayback();
    }
}
