/*
 * Handles a tap on a magic cell. It looks up the bean at the holder's current position and reports
 * it to the adapter's listener if one is set. It then moves the single highlight from the
 * previously selected holder to this one and records the position so binding can restore it. A
 * null bean ends the tap with no change.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import com.dorvatro.beauty.videoeditor.adapter.MagicAdapter.MagicViewHolder;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

class MagicClickListener implements View.OnClickListener {
    final MagicViewHolder holder;
    final MagicAdapter adapter;

    MagicClickListener(MagicViewHolder holder, MagicAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        MagicBean magic = this.holder.adapter.magicBeans.get(this
                .holder.getAdapterPosition());
        if (magic != null) {
            if (this.holder.adapter.magicSelectListener != null) {
                this.holder.adapter.magicSelectListener
                        .onMagicSelected(magic);
            }
            // The old holder is unselected directly so no rebind is needed; if it is this same
            // holder, the highlight is turned back on just below.
            if (this.holder.adapter.selectedHolder != null) {
                this.holder.adapter.selectedHolder.icon
                        .setSelected(false);
            }
            this.holder.adapter.selectedHolder = this.holder;
            this.holder.adapter.selectedHolder.icon
                    .setSelected(true);
            this.holder.adapter.selectedPosition = this.holder
                    .getAdapterPosition();
            return;
        }
        return;
    }
}
