/*
 * On click, passes the fragment's currentBean, read at click time, to sendSelectedMusic, so
 * whatever is selected then is sent.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class MusicClickListener implements View.OnClickListener {
    final MusicFragment fragment;

    MusicClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.sendSelectedMusic(this.fragment.currentBean);
    }
}
