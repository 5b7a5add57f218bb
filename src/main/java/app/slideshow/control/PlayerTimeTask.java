/*
 * Ticks the engine with the current wall-clock milliseconds when run, and does so only while
 * playing is true.
 */
package app.slideshow.control;

class PlayerTimeTask implements Runnable {
    final SlideEngine player;

    PlayerTimeTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playing) {
            SlideEngine.tick(player, System.currentTimeMillis());
        }
    }
}
