/*
 * Handler task that stops engine playback when run, with no other checks.
 */
package app.slideshow.control;

class PlayerResetTask implements Runnable {

    final SlideEngine player;

    PlayerResetTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.stopPlayback();
    }
}
