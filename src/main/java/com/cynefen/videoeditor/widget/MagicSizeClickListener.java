/*
 * Passes a tap on to the view's magicOpListener.onMagicOp; when no listener is set, the tap has no
 * effect at all.
 */
package com.cynefen.videoeditor.widget;

import android.view.View;

/**
 * btn_magic_size: the magic bar opens its size bar.
 */
class MagicSizeClickListener implements View.OnClickListener {
    final VideoImageShowView view;

    MagicSizeClickListener(VideoImageShowView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.magicOpListener != null) {
            view.magicOpListener.onMagicOp();
        }
    }
}
