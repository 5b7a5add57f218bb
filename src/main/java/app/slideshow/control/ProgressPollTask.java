package app.slideshow.control;

class ProgressPollTask implements Runnable {

    final SlideEngine player;

    ProgressPollTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            if (!player.active) {
                player.stopPolling();
                return;
            }

            // needsRender is cleared only when the player is missing. A player that can't play
            // keeps it.
            if (player.exoPlayer == null || !player.canPlay()) {
                if (player.exoPlayer == null) {
                    player.needsRender = false;
                }
                player.prepareRender();
                return;
            }

            int remaining = player.endPosition - player.currentPosition;

            // Stops within 100 ms of the end: end 5000, current 4920 leaves 80.
            if (remaining <= 100) {
                player.stopPlayback();
                return;
            }

            // Within 150 ms of the end by the player's own position, progress is not updated.
            if ((int) player.exoPlayer.getCurrentPosition() + 150 >= player.endPosition) {
                return;
            }

            // At most once per second
            long now = System.currentTimeMillis();
            if (now - player.lastTickTime > 1000L) {
                player.lastTickTime = now;

                // A failed sync is logged and the render request still fires.
                if (player.syncer != null && player.syncTask != null) {
                    try {
                        player.syncer.sync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (player.listener != null) {
                    player.listener.onRequestRender();
                }
            }

            SlideEngine.updateProgress(player, false);
        } catch (Exception e) {
            // Any failure re-posts the poll after 10 ms.
            player.handler.postDelayed(player.pollTask, 10L);
            e.printStackTrace();
        }
    }
}
