/*
 * Wakes every thread waiting on the engine lock once a resource image load finishes.
 */
package app.slideshow.control;

class ParentNotifyTask implements Runnable {

    final ResourceResultCallback parent;

    ParentNotifyTask(ResourceResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        synchronized (parent.parent.player.lock) {
            parent.parent.player.lock.notifyAll();
        }
    }
}
