/*
 * Handles playback completion: resets the engine and clears its pending-resume flag, then either
 * restarts the controller or reports to the listener that playback stopped. A restart happens only
 * while the engine is active with a slideshow, the current index is 0 and that resource has type
 * 0.
 */
package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

class PlayerCompleteTask implements Runnable {

    final SlideEngine player;

    PlayerCompleteTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.resetState();
        player.resumePending = false;

        if (player.slideshow != null && player.active) {
            InputRes resource = player.slideshow.getResAt(player.currentIndex);
            // Example: index 3, or index 0 whose resource has type 1, reports stopped here.
            if (player.currentIndex != 0
                    || resource == null
                    || resource.type != 0) {
                if (player.listener != null) {
                    player.listener.onPlayStateChanged(false);
                }
                return;
            }
            if (!player.active) {
                if (player.listener != null) {
                    player.listener.onPlayStateChanged(false);
                }
                return;
            }
            // A failure in play or startPlayback is only logged, with no state reported.
            if (player.playbackController != null) {
                try {
                    player.playbackController.play();
                    player.startPlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (player.listener != null) {
                player.listener.onPlayStateChanged(false);
            }
        } else if (player.listener != null) {
            player.listener.onPlayStateChanged(false);
        }
    }
}
