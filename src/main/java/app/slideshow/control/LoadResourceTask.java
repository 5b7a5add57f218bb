/*
 * Loads an image by path through the slideshow manager, with loading enabled unless the engine
 * disables it; completion wakes threads waiting on the engine lock.
 */
package app.slideshow.control;

class LoadResourceTask implements Runnable {

    final SlideEngine player;
    final String path;
    final boolean loop;

    LoadResourceTask(SlideEngine player, String path, boolean loop) {
        this.player = player;
        this.path = path;
        this.loop = loop;
    }

    @Override
    public void run() {
        SlideShowManager manager = player.slideshow;
        // Without a manager nothing calls back, so waiters are woken here.
        if (manager == null) {
            synchronized (player.lock) {
                player.lock.notifyAll();
            }
            return;
        }
        manager.loadImageByPath(player.context, path, loop, new ResultCallbackTwo(this), !player.loaderDisabled);
    }
}
