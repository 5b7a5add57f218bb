/*
 * Runnable that calls restart on its engine each time it runs, with no checks.
 */
package app.slideshow.control;

class PlayerPrepareTask implements Runnable {
    final SlideEngine player;

    PlayerPrepareTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.restart();
    }
}
