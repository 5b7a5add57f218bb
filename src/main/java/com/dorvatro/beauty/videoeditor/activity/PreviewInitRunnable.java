/*
 * Posted to the preview by initEvents so it runs after layout: it sizes the container from the
 * measured width, then resumes playback if paused.
 */
package com.dorvatro.beauty.videoeditor.activity;

class PreviewInitRunnable implements Runnable {
    final VideoMainActivity activity;

    PreviewInitRunnable(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.previewView.setContainerWidthAndHeight(activity.previewView.getWidth());
        if (activity.previewView != null && !activity.previewView.isPlaying()) {
            activity.previewView.resume();
        }
    }
}
