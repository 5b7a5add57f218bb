package com.cynefen.videoeditor.edit.view;

import app.slideshow.control.SlideShowManager;

import org.cynefen.slideshow.edit.view.DragGridView;

/**
 * An item dragged to another place moves there in the slideshow (queued on the manager, which runs
 * it with its other pending work); the grid is redrawn once it has moved.
 */
class ImageListOrderChangeListener implements DragGridView.OnChangeListener, SlideShowManager.LoadCompleteListener, Runnable {
    final ImageListView view;

    ImageListOrderChangeListener(ImageListView view) {
        this.view = view;
    }

    @Override
    public void onChange(int from, int to) {
        if (view.inputOperator != null) {
            view.inputOperator.loadImagesAsync(from, to, this);
        }
    }

    @Override
    public void onComplete() {
        view.handler.post(this);
    }

    @Override
    public void run() {
        view.adapter.notifyDataSetChanged();
    }
}
