package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Takes clicks on the bar's own background, so they do not reach the preview underneath.
 */
class NormalOpBarBackgroundClickListener implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarBackgroundClickListener(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
    }
}
