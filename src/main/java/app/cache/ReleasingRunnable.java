/*
 * Wraps a task for FileCache.SerialExecutor and, in a finally block, asks that executor to start
 * its next queued task. A task that throws therefore still releases the queue.
 */
package app.cache;

class ReleasingRunnable implements Runnable {
    final FileCache.SerialExecutor executor;
    final Runnable task;

    ReleasingRunnable(FileCache.SerialExecutor executor, Runnable task) {
        this.executor = executor;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
