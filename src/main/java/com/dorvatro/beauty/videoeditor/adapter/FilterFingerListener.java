/*
 * Turns press-and-hold on a filter item row into FilterListener callbacks. onFingerDown clears
 * released and posts a FilterSelectRunnable to the item view with a 150 ms delay; that runnable
 * sets selectPending and reports the held filter if released is still false. onFingerUp sets
 * released, reports a cleared selection when selectPending was set, then resets the flag.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.widget.EffectItemImageView;

class FilterFingerListener implements EffectItemImageView.FingerAction {
        final FilterAdapter.FilterItemViewHolder holder;
        final FilterAdapter adapter;
        final View itemView;
        boolean released;
        boolean selectPending;

        FilterFingerListener(final FilterAdapter.FilterItemViewHolder holder, final FilterAdapter adapter, final View itemView) {
            this.holder = holder;
            this.adapter = adapter;
            this.itemView = itemView;
            this.released = false;
            this.selectPending = false;
        }

        @Override
        public void onFingerDown() {
            released = false;
            itemView.postDelayed(new FilterSelectRunnable(this), 150L);
        }

        @Override
        public void onFingerUp() {
            released = true;
            if (adapter.listener != null) {
                if (selectPending) {
                    adapter.listener.onSelectionCleared();
                }
            }
            selectPending = false;
        }
    }
