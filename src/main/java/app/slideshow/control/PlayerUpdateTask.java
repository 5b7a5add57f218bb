/*
 * Calls update on the bound SlideEngine each time it runs, with no checks.
 */
package app.slideshow.control;

class PlayerUpdateTask implements Runnable {
    final SlideEngine player;

    PlayerUpdateTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.update();
    }
}
