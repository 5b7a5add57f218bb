/*
 * Calls stop on the bound SlideEngine each time it runs, with no condition.
 */
package app.slideshow.control;

class PlayerStopTask implements Runnable {
    final SlideEngine player;

    PlayerStopTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.stop();
    }
}
