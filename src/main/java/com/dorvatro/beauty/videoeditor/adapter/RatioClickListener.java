/*
 * Handles a tap on a ratio row. Row 0 drops the highlight and reports ORIGINAL. Any other row
 * moves the highlight there and reports its ratio, while a repeat tap on the highlighted row only
 * reports onSameRatioClicked.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

class RatioClickListener implements View.OnClickListener {
    final RatioAdapter.RatioHolder holder;
    final RatioAdapter adapter;

    RatioClickListener(RatioAdapter.RatioHolder holder, RatioAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int selectedPosition = holder.getAdapterPosition();
        // Row 0 is ORIGINAL: it is never highlighted, and tapping it reports ratios[0] every time.
        if (selectedPosition == 0) {
            if (adapter.selectedHolder != null) {
                adapter.selectedHolder.backgroundView.setSelected(false);
                adapter.selectedHolder.labelView.setSelected(false);
            }
            // -1 makes binding highlight no row.
            adapter.selectedPosition = -1;
            if (adapter.listener == null) {
                return;
            }
            adapter.listener.onRatioSelected(adapter.ratios[selectedPosition]);
        } else {
            // Repeat tap: nothing moves and onRatioSelected is not called.
            if (adapter.selectedPosition == selectedPosition) {
                if (adapter.listener != null) {
                    adapter.listener.onSameRatioClicked();
                }
                return;
            }
            if (adapter.selectedHolder != null) {
                adapter.selectedHolder.backgroundView.setSelected(false);
                adapter.selectedHolder.labelView.setSelected(false);
            }
            adapter.selectedHolder = holder;
            adapter.selectedHolder.backgroundView.setSelected(true);
            adapter.selectedHolder.labelView.setSelected(true);
            adapter.selectedPosition = selectedPosition;
            if (adapter.listener == null) {
                return;
            }
            // For example, tapping row 10 reports SCALE_9_16.
            adapter.listener.onRatioSelected(adapter.ratios[selectedPosition]);
        }
    }
}
