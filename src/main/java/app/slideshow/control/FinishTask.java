/*
 * Handler task that ends the slideshow engine by calling finish when run.
 */
package app.slideshow.control;

class FinishTask implements Runnable {

    final SlideEngine player;

    FinishTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.finish();
    }
}
