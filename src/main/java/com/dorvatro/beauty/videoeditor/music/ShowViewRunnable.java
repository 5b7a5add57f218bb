/*
 * Makes the fragment's loading view visible when run and changes nothing else.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class ShowViewRunnable implements Runnable {

    final MusicFragment fragment;

    ShowViewRunnable(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }
}
