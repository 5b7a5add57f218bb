package app.net.download.core;

/**
 * Download events for one URL, delivered on the main thread by DownloadManager.
 */
public abstract class DownloadListener {
    public void onStart() {
    }

    public void onProgress(int soFar, int total) {
    }

    public void onComplete() {
    }

    public void onFailed() {
    }
}
