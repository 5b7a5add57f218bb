package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

/**
 * Hides the group tabs. It is a Runnable so it can be posted.
 */
class HideScrollRunnable implements Runnable {
    final MusicFragment fragment;

    HideScrollRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.tabLayout.setVisibility(View.GONE);
    }
}
