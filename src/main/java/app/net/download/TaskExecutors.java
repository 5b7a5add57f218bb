/*
 * Supplies the two executors that the download and effect code switch between: a lazily created
 * fixed pool for background work, and a singleton that posts runnables to a Handler on the main
 * looper. Parsing and copying run on the pool, while listener and LiveData updates are posted to
 * the main thread.
 */
package app.net.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutors {
    private static ExecutorService pool;

    public static class MainThreadExecutor implements Executor {
        private static volatile MainThreadExecutor instance;
        private final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {
        }

        /**
         * Double-checked locking on the volatile field creates a single instance.
         */
        public static MainThreadExecutor getInstance() {
            if (instance == null) {
                synchronized (MainThreadExecutor.class) {
                    if (instance == null) {
                        instance = new MainThreadExecutor();
                    }
                }
            }
            return instance;
        }

        @Override
        public void execute(Runnable runnable) {
            // post() queues the runnable even when called from the main thread, so it runs later
            // rather than inline.
            this.handler.post(runnable);
        }
    }

    public static Executor getExecutor() {
        if (pool == null) {
            synchronized (TaskExecutors.class) {
                if (pool == null) {
                    // The pool has one thread per processor, falling back to 2 if the runtime
                    // reports none.
                    int numProcessors = Runtime.getRuntime().availableProcessors();
                    if (numProcessors <= 0) {
                        numProcessors = 2;
                    }
                    pool = Executors.newFixedThreadPool(numProcessors);
                }
            }
        }
        return pool;
    }
}
