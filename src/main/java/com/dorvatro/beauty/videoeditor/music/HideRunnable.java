/*
 * Sets the fragment's loading view to GONE when run, which also removes it from the layout so it
 * takes no space.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class HideRunnable implements Runnable {
    final MusicFragment fragment;

    HideRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.loadingView.setVisibility(View.GONE);
    }
}
