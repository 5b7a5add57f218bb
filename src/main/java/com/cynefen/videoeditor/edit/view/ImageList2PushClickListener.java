package com.cynefen.videoeditor.edit.view;

import android.view.View;

/**
 * The push view folds the list in or out and tells the listener.
 */
class ImageList2PushClickListener implements View.OnClickListener {
    final ImageListView2 view;

    ImageList2PushClickListener(ImageListView2 view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.expanded = !view.expanded;
        if (view.listener != null) {
            view.listener.onPushViewClicked();
        }
    }
}
