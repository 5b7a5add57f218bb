/*
 * Resumes the controller at the saved position while it has not reported ready; otherwise, or when
 * seeking or play fails, playback is stopped.
 */
package app.slideshow.control;

class PlayerStartTask implements Runnable {

    final SlideEngine player;

    PlayerStartTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playbackController != null && !player.prepared) {
            try {
                // Positions under 100 ms are raised to 100: 40 seeks to 100, 2500 seeks to 2500.
                if (player.currentPosition < 100) {
                    player.playbackController.seekTo(100L);
                } else {
                    player.playbackController.seekTo(player.currentPosition);
                }
                player.playbackController.play();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        player.stopPlayback();
    }
}
