package com.dorvatro.beauty.videoeditor.widget.opbar;

import android.view.View;

/**
 * Cancel: closes the bar without applying (onPause).
 */
class NormalOpBarClickHandlerN implements View.OnClickListener {
    final NormalOpBar bar;

    NormalOpBarClickHandlerN(NormalOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        bar.onPause();
    }
}
