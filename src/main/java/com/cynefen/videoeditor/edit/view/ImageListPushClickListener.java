package com.cynefen.videoeditor.edit.view;

import android.view.View;

/**
 * The push view folds the list in or out and tells the listener.
 */
class ImageListPushClickListener implements View.OnClickListener {
    final ImageListView view;

    ImageListPushClickListener(ImageListView view) {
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
