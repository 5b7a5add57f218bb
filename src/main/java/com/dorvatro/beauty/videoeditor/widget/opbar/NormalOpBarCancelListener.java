/*
 * Forwards a cancel tap to the bar's onPause; as a virtual call it reaches a subclass override,
 * such as StickerOpBar3's.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Cancel: closes the bar without applying (onPause).
 */
class NormalOpBarCancelListener implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarCancelListener(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.onPause();
    }
}
