/*
 * LocalMusicLoader posts this once its media query ends, and it calls loadGroups on the loader's
 * fragment.
 */
package com.dorvatro.beauty.videoeditor.music;

class UiRefreshRunnable implements Runnable {

    final LocalMusicLoader loader;


    UiRefreshRunnable(LocalMusicLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.fragment.loadGroups();
    }
}
