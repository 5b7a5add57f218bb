/*
 * Ticks the engine with the current wall-clock time when the resources at currentIndex and the
 * next index both exist and differ. getRes wraps past-end indexes to 0, so on the last slide the
 * next resource is the first one.
 */
package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

class PlayerBoundaryTask implements Runnable {
    final SlideEngine player;

    PlayerBoundaryTask(SlideEngine player) {
        this.player = player;
    }

    @Override
    public void run() {
        InputRes prev = this.player.slideshow.getRes(this.player.currentIndex);
        InputRes next = this.player.slideshow.getRes(this.player.currentIndex + 1);
        if (prev != null && next != null && prev != next) {
            SlideEngine.tick(this.player, System.currentTimeMillis());
        }
    }
}
