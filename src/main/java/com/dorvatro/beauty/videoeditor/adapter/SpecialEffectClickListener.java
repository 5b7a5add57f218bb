/*
 * Handles a click on a special effect cell. If a select listener is set, it reports the effect at
 * the holder's current position. It then moves the highlight from the previously selected holder
 * to this one and records this holder and its position in the adapter.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

class SpecialEffectClickListener implements View.OnClickListener {
    final SpecialEffectAdapter.SpecialEffectViewHolder holder;
    final SpecialEffectAdapter adapter;

    SpecialEffectClickListener(final SpecialEffectAdapter.SpecialEffectViewHolder holder, final SpecialEffectAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        if (adapter.selectListener != null) {
            adapter.selectListener.onEffectSelected(adapter.effects.getRes(holder.getAdapterPosition()));
        }
        if(adapter.selectedHolder != null){
            adapter.selectedHolder.iconView.setSelected(false);
            adapter.selectedHolder.nameView.setTextColor(0xFF333333);
        }
        adapter.selectedHolder = holder;
        adapter.selectedHolder.iconView.setSelected(true);
        adapter.selectedHolder.nameView.setTextColor(0xFFFF1199);
        adapter.selectedPosition = holder.getAdapterPosition();
    }
}
