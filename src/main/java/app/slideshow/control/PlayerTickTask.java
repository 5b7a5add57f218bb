/*
 * Calls SlideEngine.tick with the current wall-clock milliseconds when run, but only while the
 * engine's playing flag is set.
 */
package app.slideshow.control;

class PlayerTickTask implements Runnable {
    final SlideEngine player;

    PlayerTickTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playing) {
            SlideEngine.tick(this.player, System.currentTimeMillis());
        }
    }
}
