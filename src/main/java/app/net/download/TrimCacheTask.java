/*
 * Background job that, while holding the DiskCache lock, trims the cache to size and rebuilds its
 * journal when needed, then resets the redundant-operation count.
 */
package app.net.download;

import java.io.IOException;
import java.util.concurrent.Callable;

class TrimCacheTask implements Callable<Void> {
    final DiskCache cache;

    TrimCacheTask(DiskCache diskCache) {
        this.cache = diskCache;
    }

    @Override
    public Void call() throws IOException {
        synchronized (this.cache) {
            // A null journal ends the job without touching the cache.
            if (this.cache.journal == null) {
                return null;
            }
            this.cache.trimToSize();
            if (this.cache.needsRebuild()) {
                this.cache.rebuild();
                this.cache.redundantOps = 0;
            }
            return null;
        }
    }
}
