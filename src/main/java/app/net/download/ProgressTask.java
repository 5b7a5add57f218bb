/*
 * Carries one progress snapshot, bytes copied so far and the total, from the copying thread to the
 * main thread, where it calls onProgress() unless the listener is null.
 */
package app.net.download;

import app.net.download.Downloader.SimpleDownloadListener;

class ProgressTask implements Runnable {
    final SimpleDownloadListener listener;
    final Downloader owner;
    final int progress;
    final int total;

    ProgressTask(Downloader downloader, SimpleDownloadListener simpleDownloadListener, int progress, int total) {
        this.owner = downloader;
        this.listener = simpleDownloadListener;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onProgress(this.progress, this.total);
        }
    }
}
