/*
 * Handles a click on an effect row by reporting that row's effect type to the adapter's listener,
 * and marks the "new_effect" feature as seen when the new-effect flag is on and the type is
 * EFFECT.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.animation.FeatureFlags;

class EffectClickListener implements View.OnClickListener {
    final EffectAdapter.EffectViewHolder holder;
    final EffectAdapter adapter;

    EffectClickListener(EffectAdapter.EffectViewHolder holder, EffectAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int index = holder.getAdapterPosition();
        // The position is -1 while the holder is unbound or being removed; out-of-range indexes
        // return early so the array lookup cannot throw.
        if (index < 0 || index >= adapter.effectTypes.length) return;
        if (adapter.listener != null) {
            adapter.listener.onEffectSelected(adapter.effectTypes[index]);
        }
        if (adapter.newEffectEnabled) {
            if (adapter.effectTypes[index].equals(EffectAdapter.EffectType.EFFECT)) {
                FeatureFlags.markSeen(holder.newBadge.getContext(), "new_effect");
            }
        }
    }
}
