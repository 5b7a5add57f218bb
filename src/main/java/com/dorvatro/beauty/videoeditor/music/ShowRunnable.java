/*
 * Makes the fragment's view pager visible when run; it changes nothing else.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class ShowRunnable implements Runnable {
    final MusicFragment fragment;

    ShowRunnable(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.viewPager.setVisibility(View.VISIBLE);
    }
}
