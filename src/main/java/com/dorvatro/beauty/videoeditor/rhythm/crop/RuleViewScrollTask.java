/*
 * Polls a RuleView's horizontal scroller every 50 ms until two polls in a row see the same
 * scrollX. It then rounds the position, measured in tick units, through the view's decimalFormat,
 * smooth-scrolls to the rounded spot and stops polling. It reads and writes the view's lastScrollX
 * and handler directly.
 */
package com.dorvatro.beauty.videoeditor.rhythm.crop;

import android.util.Log;

import org.galmerix.lib.util.ScreenUtil;

class RuleViewScrollTask implements Runnable {
    final RuleView view;

    RuleViewScrollTask(RuleView view) {
        this.view = view;
    }

    @Override
    public void run() {
        Log.i("RuleView", "" + view.horizontalScrollView.getScrollX());
        if (view.lastScrollX == view.horizontalScrollView.getScrollX()) {
            // 滚动停止后对齐到最近的刻度
            try {
                // Example: with scaleUnit × lineSpacing = 20 px and a format that keeps no
                // decimals, scrollX 47 gives 2.35, then 2, then target 40.
                float ratio = view.horizontalScrollView.getScrollX() / (view.scaleUnit * view.lineSpacing);
                double rounded = Double.parseDouble(view.decimalFormat.format(ratio));
                int target = (int) (rounded * view.scaleUnit * view.lineSpacing);
                ScreenUtil.getScreenWidth(view.getContext());
                view.horizontalScrollView.smoothScrollTo(target, 0);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            view.handler.removeCallbacks(this);
            return;
        }
        // Still moving: the current position becomes the reference for the next check 50 ms later.
        view.lastScrollX = view.horizontalScrollView.getScrollX();
        view.handler.postDelayed(this, 50);
    }
}
