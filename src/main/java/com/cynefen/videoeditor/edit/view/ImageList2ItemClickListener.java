package com.cynefen.videoeditor.edit.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an item selects it (or, picking several, adds or removes it) and tells the listener; the
 * grid does not scroll for the selection it made itself.
 */
class ImageList2ItemClickListener implements AdapterView.OnItemClickListener {
    final ImageListView2 view;

    ImageList2ItemClickListener(ImageListView2 view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        view.adapter.toggleSelection(item, position);
        if (position < view.adapter.getCount() - 1 && view.listener != null) {
            view.suppressScroll = true;
            view.listener.onPositionSelected(position);
        }
    }
}
