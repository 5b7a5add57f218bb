/*
 * Handles taps on filter group headers by updating FilterAdapter.expandedGroup and sending
 * matching insert and remove notifications. A tap expands a group when none is open, and collapses
 * the open group when its own header is tapped. Otherwise it collapses the open group and expands
 * the tapped one. Both expanding paths report the new index through onGroupChanged when a listener
 * is set.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

class GroupHeaderClickListener implements View.OnClickListener {
    final FilterAdapter.GroupHeaderViewHolder holder;
    final FilterAdapter adapter;

    GroupHeaderClickListener(final FilterAdapter.GroupHeaderViewHolder holder, final FilterAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int index = holder.getAdapterPosition();
        if (adapter.expandedGroup == -1) {
            adapter.expandedGroup = index;
            adapter.notifyItemRangeInserted(index + 1, adapter.groups.get(index).size() - 1);
            if (adapter.listener == null) {
                return;
            }
        } else if (index == adapter.expandedGroup) {
            adapter.expandedGroup = -1;
            adapter.notifyItemRangeRemoved(index + 1, adapter.groups.get(index).size() - 1);
            return;
        } else {
            // After the open group's rows are removed, headers below it move up by length. For
            // example, open group 1 with 4 filters and tapped position 6 becomes group 6 - 3 = 3.
            int tmpIndex = adapter.expandedGroup;
            int length = adapter.groups.get(adapter.expandedGroup).size() - 1;
            adapter.expandedGroup = -1;
            adapter.notifyItemRangeRemoved(tmpIndex + 1, length);
            if (index > tmpIndex) {
                index -= length;
            }
            adapter.expandedGroup = index;
            adapter.notifyItemRangeInserted(index + 1, adapter.groups.get(index).size() - 1);
            if (adapter.listener == null) {
                return;
            }
        }
        adapter.listener.onGroupChanged(adapter.expandedGroup);
    }
}
