/*
 * Rebinds the composition to the preview unless the preview is gone; onResume posts it after the
 * share screen returns.
 */
package com.dorvatro.beauty.videoeditor.activity;

class InputOperatorRunnable implements Runnable {
    final VideoMainActivity activity;

    InputOperatorRunnable(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewView != null) {
            activity.bindInputOperator();
        }
    }
}
