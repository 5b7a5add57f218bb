package com.cynefen.videoeditor.edit.view;

import android.view.View;

import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * Switches the grid between picking one item and picking several; the button shows the mode it
 * switches to.
 */
class ImageList2MultiSelClickListener implements View.OnClickListener {
    final ImageListView2 view;

    ImageList2MultiSelClickListener(ImageListView2 view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        boolean multi = !view.mutiSelButton.isSelected();
        view.mutiSelButton.setSelected(multi);
        view.mutiSelButton.setText(multi ? R.string.single_sel : R.string.muti_sel);
        view.adapter.setMultiSelect(multi);
        if (view.listener != null) {
            view.listener.onMultiSelectToggled();
        }
    }
}
