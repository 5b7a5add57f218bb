package com.dorvatro.beauty.videoeditor.music;

import android.view.View;

/**
 * A tap on a bean row: hands the row's bean to the adapter's item listener.
 */
class ItemClickListener implements View.OnClickListener {
    final BeanAdapter.ItemViewHolder holder;
    final BeanAdapter adapter;

    ItemClickListener(BeanAdapter.ItemViewHolder holder, BeanAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        int pos = holder.getAdapterPosition();
        if (adapter.itemListener != null && adapter.beans != null && pos >= 0 && pos < adapter.beans.size()) {
            adapter.itemListener.onItemClick((com.dorvatro.beauty.videoeditor.music.bean.BaseBean) adapter.beans.get(pos));
        }
    }
}
