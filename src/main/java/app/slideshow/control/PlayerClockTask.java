/*
 * When run, calls SlideEngine.tick with the engine and the current wall-clock milliseconds, with
 * no condition.
 */
package app.slideshow.control;

class PlayerClockTask implements Runnable {
    final SlideEngine player;

    PlayerClockTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        SlideEngine.tick(player, System.currentTimeMillis());
    }
}
