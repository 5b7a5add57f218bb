/*
 * Forwards a confirm tap to the bar's onExit, which dispatches to the subclass's version, such as
 * StickerOpBar3's hide-and-detach.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Confirm: applies and closes the bar (onExit).
 */
class NormalOpBarConfirmListener implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarConfirmListener(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.onExit();
    }
}
