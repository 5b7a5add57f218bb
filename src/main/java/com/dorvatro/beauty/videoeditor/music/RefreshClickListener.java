/*
 * On click, clears the fragment's selection; any exception from that is printed and swallowed so
 * the click does not crash the app.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MusicFragment fragment;

    RefreshClickListener(MusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            this.fragment.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
