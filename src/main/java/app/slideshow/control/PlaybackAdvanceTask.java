/*
 * While the engine is playing and ready, calls advance when a resource exists at currentIndex.
 * Otherwise it calls SlideEngine.tick with the current wall-clock time in milliseconds.
 */
package app.slideshow.control;

class PlaybackAdvanceTask implements Runnable {
    final SlideEngine player;

    PlaybackAdvanceTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playing && this.player.ready) {
            if (this.player.slideshow.getResAt(this.player.currentIndex) != null) {
                this.player.advance();
            } else {
                SlideEngine.tick(this.player, System.currentTimeMillis());
            }
        }
    }
}
