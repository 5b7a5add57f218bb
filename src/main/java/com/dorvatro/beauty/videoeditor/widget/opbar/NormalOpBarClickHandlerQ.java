package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Takes clicks on the bar's own background, so they do not reach the preview underneath.
 */
class NormalOpBarClickHandlerQ implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarClickHandlerQ(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
    }
}
