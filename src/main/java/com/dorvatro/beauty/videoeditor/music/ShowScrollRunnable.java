package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

/**
 * Makes the group tabs visible. It is a Runnable so it can be posted.
 */
class ShowScrollRunnable implements Runnable {
    final MusicFragment fragment;

    ShowScrollRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.tabLayout.setVisibility(View.VISIBLE);
    }
}
