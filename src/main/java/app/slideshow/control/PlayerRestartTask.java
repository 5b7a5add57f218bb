/*
 * Calls restart on the bound SlideEngine every time it runs, without any state check.
 */
package app.slideshow.control;

class PlayerRestartTask implements Runnable {
    final SlideEngine player;

    PlayerRestartTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.restart();
    }
}
