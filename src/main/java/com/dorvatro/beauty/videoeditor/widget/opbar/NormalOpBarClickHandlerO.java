package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Confirm: applies and closes the bar (onExit).
 */
class NormalOpBarClickHandlerO implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarClickHandlerO(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.onExit();
    }
}
