/*
 * Posted by PlayerPeriodicTask 200 ms after a reset, it shows slide 0 again and logs any failure.
 */
package app.slideshow.control;

class DelayedRetryTask implements Runnable {

    final PlayerPeriodicTask task;

    DelayedRetryTask(PlayerPeriodicTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.player.showIndex(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
