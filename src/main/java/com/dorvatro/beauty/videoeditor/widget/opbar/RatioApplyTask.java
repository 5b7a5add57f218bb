/*
 * Posted by CropOpBar for every fixed ratio except 16:9. When run with a view set, it calls
 * applyVideoRate with 3, the screen width, and the width and height terms.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import org.galmerix.lib.util.ScreenUtil;

class RatioApplyTask implements Runnable {

    final CropOpBar bar;
    final int heightRatio;
    final int widthRatio;

    RatioApplyTask(CropOpBar bar, int widthRatio, int heightRatio) {
        this.bar = bar;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }
    @Override
    public void run() {
        if (bar.showView == null) {
            return;
        }
        bar.showView.applyVideoRate(3, ScreenUtil.getScreenWidth(bar.getContext()), widthRatio, heightRatio);
    }
}
