/*
 * Handles a tap on a sticker group header: it expands that group, collapses it if it is already
 * open, or swaps the open group for the tapped one. A group whose first item has resType 1 must
 * first be extracted by GifStickerStore. Until then, a tap starts a download (unless one is
 * already done) and changes nothing else. selectedIndex is updated before each matching
 * notifyItemRange call so that getItemCount already agrees with the change. Each expand is
 * reported through onGroupToggled when a listener is set.
 */
package com.dorvatro.beauty.videoeditor.adapter;

import android.view.View;

import java.util.ArrayList;

import org.cynefen.lib.filter.gpu.gifsticker.GifGroupManager;
import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

class StickerClickListener implements View.OnClickListener {
    final GifStickerAdapter2.StickerItemHolder holder;
    final GifStickerAdapter2 adapter;

    StickerClickListener(GifStickerAdapter2.StickerItemHolder holder, GifStickerAdapter2 adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int clickPosition = holder.getAdapterPosition();
        // Nothing is open, so the tapped row is the group index itself.
        if (adapter.selectedIndex == -1) {
            if (adapter.groups.get(clickPosition)
                    .get(0).getResType() == 1) {
                if (!adapter.stickerManager
                        .isExtracted(adapter.groups.get(clickPosition).get(0))) {
                    if (!adapter.stickerManager
                            .isDownloaded(adapter.groups.get(clickPosition).get(0))) {
                        adapter.stickerManager
                                .downloadGif(adapter.groups.get(clickPosition).get(0),
                                        holder.progressListener, adapter.context);
                    }
                    // Returns whether or not a download started, so the group expands only on a
                    // tap after extraction.
                    return;
                }

                ArrayList<PlusGifRes> bean = adapter.groups.get(clickPosition);
                // A group holding a single entry is passed to GifGroupManager.loadGroup before it
                // expands.
                if (bean.size() == 1) {
                    GifGroupManager.getInstance().loadGroup(bean, adapter.context);
                }
            }
            adapter.selectedIndex = clickPosition;
            // Inserts rows for items 1 onward, e.g. a group of 4 adds 3 rows right after its
            // header.
            adapter.notifyItemRangeInserted(adapter.selectedIndex + 1, adapter.groups.get(adapter.selectedIndex).size() - 1);
            if (adapter.listener == null) {
                return;
            }
        } else {
            // Tapping the open group's header collapses it without calling the listener.
            if (clickPosition == adapter.selectedIndex) {
                adapter.selectedIndex = -1;
                adapter.notifyItemRangeRemoved(clickPosition + 1, adapter.groups.get(clickPosition).size() - 1);
                return;
            } else {
                int selectGroupPosition = clickPosition;
                if (clickPosition < adapter.selectedIndex) {
                    selectGroupPosition = clickPosition;
                } else {
                    // Headers below the open group sit after its extra rows. For example, with
                    // group 1 open and holding 4 items, row 6 is group 6 - 3 = 3.
                    selectGroupPosition = clickPosition - (adapter.groups.get(adapter.selectedIndex).size() - 1);
                }
                if (adapter.groups.get(selectGroupPosition).
                        get(0).getResType() == 1) {
                    if (!adapter.stickerManager
                            .isExtracted(adapter.groups.get(selectGroupPosition).get(0))) {
                        if (!adapter.stickerManager
                                .isDownloaded(adapter.groups.get(selectGroupPosition).get(0))) {
                            adapter.stickerManager
                                    .downloadGif(adapter.groups.get(selectGroupPosition)
                                                    .get(0),
                                            holder.progressListener, adapter.context);
                        }
                        return;
                    }

                    ArrayList<PlusGifRes> bean = adapter.groups.get(selectGroupPosition);
                    if (bean.size() == 1) {
                        GifGroupManager.getInstance().loadGroup(bean, adapter.context);
                    }
                }
                // Collapse the open group before expanding the clicked one.
                int oldIndex = adapter.selectedIndex;
                // Extra rows of the old group, which are all removed in one notification.
                int sections = adapter.groups.get(oldIndex).size() - 1;
                adapter.selectedIndex = -1;
                adapter.notifyItemRangeRemoved(oldIndex + 1, sections);
                // Once the old rows are gone, a header that was below them moves up by that many
                // rows, which gives back its group index.
                if (clickPosition > oldIndex) {
                    selectGroupPosition = clickPosition - sections;
                }
                adapter.selectedIndex = selectGroupPosition;
                adapter.notifyItemRangeInserted(adapter.selectedIndex + 1, adapter.groups.get(adapter.selectedIndex).size() - 1);
                if (adapter.listener == null) {
                    return;
                }
            }
        }

        adapter.listener.onGroupToggled(adapter.selectedIndex);
    }
}
