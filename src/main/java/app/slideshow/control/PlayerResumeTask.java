/*
 * Calls reset on the bound SlideEngine each time it runs and takes no other step.
 */
package app.slideshow.control;

class PlayerResumeTask implements Runnable {
    final SlideEngine player;

    PlayerResumeTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.reset();
    }
}
