/*
 * Turns press-and-hold on an effect grid item into EffectListener callbacks. onFingerDown clears
 * released and posts an EffectSelectRunnable to the item view with a 150 ms delay; that runnable
 * sets selectPending and reports the held effect if released is still false. onFingerUp sets
 * released, reports a cleared selection when selectPending was set, then resets the flag.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.widget.EffectItemImageView;

class EffectFingerListener implements EffectItemImageView.FingerAction {
    final EffectGridAdapter.EffectViewHolder holder;
    final EffectGridAdapter adapter;
    final View itemView;
    boolean released;
    boolean selectPending;

    EffectFingerListener(final EffectGridAdapter.EffectViewHolder holder, final EffectGridAdapter adapter, final View itemView) {
        this.holder = holder;
        this.adapter = adapter;
        this.itemView = itemView;
        released = false;
        selectPending = false;
    }

    @Override
    public void onFingerDown() {
        released = false;
        itemView.postDelayed(new EffectSelectRunnable(this), 150L);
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
