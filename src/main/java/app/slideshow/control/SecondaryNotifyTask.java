/*
 * Runs on the engine handler after a path load completes and wakes all threads waiting on the
 * engine lock.
 */
package app.slideshow.control;

class SecondaryNotifyTask implements Runnable {

    final ResultCallbackTwo parent;

    SecondaryNotifyTask(ResultCallbackTwo parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        synchronized (parent.parent.player.lock) {
            parent.parent.player.lock.notifyAll();
        }
    }
}
