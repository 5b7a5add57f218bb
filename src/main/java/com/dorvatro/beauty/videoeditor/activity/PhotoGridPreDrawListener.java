/*
 * One-shot pre-draw hook on the activity's bottom panel. After layout it unregisters itself, gives
 * the section-header decoration a bottom offset equal to the panel's height, re-adds it at the end
 * and drops index 0, so with one decoration present the grid is invalidated with the new offset.
 * Returning false cancels that frame's draw.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.ViewTreeObserver;

class PhotoGridPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final SinglePhotoActivity activity;

    PhotoGridPreDrawListener(SinglePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // 该监听只执行一次
        if (activity.bottomPanel != null
                && activity.bottomPanel.getViewTreeObserver().isAlive()) {
            activity.bottomPanel.getViewTreeObserver()
                    .removeOnPreDrawListener(this);
        }
        if (activity.itemDecoration != null && activity.bottomPanel != null) {
            activity.itemDecoration.setExtraBottomOffset(activity.bottomPanel
                    .getHeight());
            activity.recyclerView.addItemDecoration(activity.itemDecoration);
            activity.recyclerView.removeItemDecorationAt(0);
        }
        return false;
    }

}
