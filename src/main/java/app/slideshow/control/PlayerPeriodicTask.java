/*
 * Restarts the slideshow: reports not playing, clears and reinitializes the engine, then after 200
 * ms shows slide 0 through DelayedRetryTask.
 */
package app.slideshow.control;

class PlayerPeriodicTask implements Runnable {

    final SlideEngine player;

    PlayerPeriodicTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            if (player.listener != null) {
                player.listener.onPlayStateChanged(false);
            }
            player.clearResources();
            player.reinitialize();

            // Without a handler the slide is not reshown.
            if (player.handler != null) {
                player.handler.postDelayed(new DelayedRetryTask(this), 200L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
