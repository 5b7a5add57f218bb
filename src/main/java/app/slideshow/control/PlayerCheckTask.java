/*
 * Stops playback unless the playback controller reports it is playing; a missing controller or a
 * failing isPlaying call both count as not playing.
 */
package app.slideshow.control;

class PlayerCheckTask implements Runnable {

    final SlideEngine player;

    PlayerCheckTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        boolean playing = false;

        if (player.playbackController != null) {
            try {
                playing = player.playbackController.isPlaying();
            } catch (Exception ignored) {
            }
        }
        if (!playing) {
            player.stopPlayback();
        }
    }
}
