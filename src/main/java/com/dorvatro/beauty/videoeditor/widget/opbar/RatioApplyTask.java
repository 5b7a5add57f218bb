package com.dorvatro.beauty.videoeditor.widget.opbar;

import org.galmerix.lib.util.ScreenUtil;

/**
 * Reads the screen width when it runs, and passes on the width and height ratio captured when it
 * was created.
 */
class RatioApplyTask implements Runnable {

    final CropOpBar _CropOpBar;
    final int val$heightRatio;
    final int val$widthRatio;

    RatioApplyTask(CropOpBar _CropOpBar, int val$widthRatio, int val$heightRatio) {
        this._CropOpBar = _CropOpBar;
        this.val$widthRatio = val$widthRatio;
        this.val$heightRatio = val$heightRatio;
    }
    @Override
    public void run() {
        if (_CropOpBar.showView == null) {
            return;
        }
        _CropOpBar.showView.applyVideoRate(3, ScreenUtil.getScreenWidth(_CropOpBar.getContext()), val$widthRatio, val$heightRatio);
    }
}
