/*
 * When run, clears the fragment's current selection by calling clearSelection; it does nothing
 * else.
 */
package com.dorvatro.beauty.videoeditor.music;

class LoadRunnable implements Runnable {
    final MusicFragment fragment;

    LoadRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.clearSelection();
    }
}
