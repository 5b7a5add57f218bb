/*
 * Runs on the main thread after a local scan and hands the scanner's filled list to its callback,
 * skipping a null callback.
 */
package com.cynefen.videoeditor.material.store.music;

class MusicListNotifier implements Runnable {
    final LocalMusicScanner scanner;

    MusicListNotifier(LocalMusicScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        LocalMusicScanner scanner = this.scanner;
        if (scanner.callback != null) {
            scanner.callback.onMusicLoaded(scanner.entities);
        }
    }
}
