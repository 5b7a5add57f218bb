/*
 * Hides the fragment's view pager by setting it to GONE when run, so the pager no longer takes up
 * layout space.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class HideViewRunnable implements Runnable {

    final MusicFragment fragment;

    HideViewRunnable(MusicFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.viewPager.setVisibility(View.GONE);
    }
}
