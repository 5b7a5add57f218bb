/*
 * Checks that the finger is still down, a listener exists, the holder has a position and
 * expandedGroup is in range, then converts the position into an index within the expanded group.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 按下延时后，回调展开分组中被按住的滤镜
 */
class FilterSelectRunnable implements Runnable {
    final FilterFingerListener listener;

    FilterSelectRunnable(final FilterFingerListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Set before any check, so the next finger up reports a cleared selection even when this
        // run reported no filter.
        listener.selectPending = true;
        if (!listener.released) {
            if (listener.adapter.listener == null) {
                return;
            }
            int index = listener.holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener.adapter.expandedGroup < 0 || listener.adapter.expandedGroup >= listener.adapter.groups.size()) {
                return;
            }
            // Subtracting the header's position gives the filter index: position 3 with
            // expandedGroup 2 gives filter 1.
            index -= listener.adapter.expandedGroup;
            if (index >= 0) {
                if (index < listener.adapter.groups.get(listener.adapter.expandedGroup).size()) {
                    listener.adapter.listener.onFilterSelected(listener.adapter.groups.get(listener.adapter.expandedGroup).get(index));
                }
            }
        }
    }
}
