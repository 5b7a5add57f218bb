package org.cynefen.slideshow.activity;

/**
 * Plays the chosen segment of the mix, or stops it; ignored while a segment choice is pending.
 */
class EditPlayUiTask implements Runnable {
    final EditPlayRunnable runnable;

    EditPlayUiTask(EditPlayRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        EditActivity activity = this.runnable.listener.activity;
        if (activity.clickEnabled) {
            activity.setPlaying(!activity.playing);
        }
    }
}
