package app.net.download;

import app.net.download.Downloader.SimpleDownloadListener;

class ProgressTask implements Runnable {
    final SimpleDownloadListener listener;
    final Downloader owner;
    final int progress;
    final int total;

    ProgressTask(Downloader downloader, SimpleDownloadListener simpleDownloadListener, int i, int i2) {
        this.owner = downloader;
        this.listener = simpleDownloadListener;
        this.progress = i;
        this.total = i2;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onProgress(this.progress, this.total);
        }
    }
}
