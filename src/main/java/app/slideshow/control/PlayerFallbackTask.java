/*
 * Restarts the engine unless its playback controller reports that it is playing. A missing
 * controller, or an exception from isPlaying, counts as not playing, so restart runs in both
 * cases.
 */
package app.slideshow.control;

class PlayerFallbackTask implements Runnable {
    final SlideEngine player;

    PlayerFallbackTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        boolean controllerPlaying = false;
        if (player.playbackController != null) {
            try {
                controllerPlaying = player.playbackController.isPlaying();
            } catch (Exception ex) {
                controllerPlaying = false;
            }
        }
        if (!controllerPlaying) {
            player.restart();
        }
    }
}
