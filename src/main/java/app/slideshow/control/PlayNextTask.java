/*
 * While the engine is playing and ready, switches it to the index after currentIndex, passing -1
 * as the second argument.
 */
package app.slideshow.control;

class PlayNextTask implements Runnable {
    final SlideEngine player;

    PlayNextTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playing && this.player.ready) {
            this.player.switchTo(this.player.currentIndex + 1, -1);
        }
    }
}
