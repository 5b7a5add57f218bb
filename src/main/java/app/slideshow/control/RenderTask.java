/*
 * Loads the image for one resource through the slideshow manager, loading enabled unless the
 * engine disables it; completion wakes threads waiting on the engine lock.
 */
package app.slideshow.control;

import com.cynefen.videoeditor.resouce.InputRes;

class RenderTask implements Runnable {

    final SlideEngine player;
    final InputRes resource;

    RenderTask(SlideEngine player, InputRes resource) {
        this.player = player;
        this.resource = resource;
    }

    @Override
    public void run() {
        SlideShowManager manager = player.slideshow;
        // No manager means no callback, so the lock's waiters are woken right away.
        if (manager == null) {
            synchronized (player.lock) {
                player.lock.notifyAll();
            }
            return;
        }
        manager.loadResImageAsync(player.context, resource, new ResourceResultCallback(this), !player.loaderDisabled);
    }
}
