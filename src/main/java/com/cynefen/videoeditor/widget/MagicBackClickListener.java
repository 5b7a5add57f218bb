/*
 * Passes a tap on to the view's barCallback.onBarCommon; when no callback is set, the tap has no
 * effect at all.
 */
package com.cynefen.videoeditor.widget;

import android.view.View;

/**
 * btn_magic_back: the open bar undoes its last effect.
 */
class MagicBackClickListener implements View.OnClickListener {
    final VideoImageShowView view;

    MagicBackClickListener(VideoImageShowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.barCallback != null) {
            view.barCallback.onBarCommon();
        }
    }
}
