/*
 * Performs a pending seek once: with the engine playing in Play_One_Frame mode, a seek pending and
 * seekPosition above -100, it clears the pending flag and then seeks there.
 */
package app.slideshow.control;

class PlayOneFrameTask implements Runnable {
    final SlideEngine player;

    PlayOneFrameTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (this.player.playing && this.player.playMode == SlideEngine.PlayMode.Play_One_Frame && this.player.seekPending && this.player.seekPosition > -100) {
            this.player.seekPending = false;
            this.player.seekTo(this.player.seekPosition);
        }
    }
}
