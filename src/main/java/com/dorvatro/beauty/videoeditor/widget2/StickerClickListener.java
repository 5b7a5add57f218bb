/*
 * On a click, calls the sticker bar's clickListener.onAddClick. The listener is read at click
 * time, so it can be set or replaced after this object is created, and a null listener makes the
 * click do nothing.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import android.view.View;

// When clicked, notifies clickListener.onAddClick().
class StickerClickListener implements View.OnClickListener {
    final StickerOpBar3 stickerBar;

    StickerClickListener(StickerOpBar3 stickerBar) {
        this.stickerBar = stickerBar;
    }

    @Override
    public void onClick(View v) {
        if (this.stickerBar.clickListener != null) {
            this.stickerBar.clickListener.onAddClick();
        }
    }
}
