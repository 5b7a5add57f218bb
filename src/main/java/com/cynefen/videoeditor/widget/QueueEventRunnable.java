package com.cynefen.videoeditor.widget;

/**
 * Run on the surface's thread: has the engine draw the current frame.
 */
class QueueEventRunnable implements Runnable {
    final VideoImageShowView view;

    QueueEventRunnable(VideoImageShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.playController != null) {
            view.playController.render();
        }
    }
}
