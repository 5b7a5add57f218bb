/*
 * Runnable that calls reset on its SlideEngine each time it runs, with no condition.
 */
package app.slideshow.control;

class PlayerResetTask2 implements Runnable {
    final SlideEngine player;

    PlayerResetTask2(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.reset();
    }
}
