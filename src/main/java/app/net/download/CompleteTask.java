/*
 * Main-thread task posted by copyAsset() once the asset is fully copied; it calls the listener's
 * onComplete() and does nothing for a null listener.
 */
package app.net.download;

import app.net.download.Downloader.SimpleDownloadListener;

class CompleteTask implements Runnable {
    final SimpleDownloadListener listener;
    final Downloader owner;

    CompleteTask(Downloader downloader, SimpleDownloadListener simpleDownloadListener) {
        this.owner = downloader;
        this.listener = simpleDownloadListener;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onComplete();
        }
    }
}
