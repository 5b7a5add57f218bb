/*
 * Sizes the video container from the view's measured width, then starts playback unless it is
 * already playing.
 */
package com.dorvatro.beauty.videoeditor.activity;

class ContainerSizeTask implements Runnable {
    final PhotoMainActivity activity;

    ContainerSizeTask(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        // getWidth returns 0 before layout, so the width passed here is only meaningful once the
        // view has been laid out.
        activity.videoShowView.setContainerWidthAndHeight(activity.videoShowView.getWidth());
        if (activity.videoShowView != null && (!activity.videoShowView.isPlaying())) {
            activity.videoShowView.play();
        }
    }
}
