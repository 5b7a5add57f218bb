package org.cynefen.slideshow.activity;

/**
 * A reverse that was held back (another began less than 5 s before) is given up, and the screen
 * leaves as after a failed save.
 */
class StopReverseTask implements Runnable {
    private final ShareActivity activity;

    StopReverseTask(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isReverseDone || activity.isFinishing()) {
            return;
        }
        activity.isReversing = false;
        activity.isReverseCancelled = true;
        if (activity.reverser != null) {
            activity.reverser.release();
            activity.reverser = null;
        }
        activity.exitWithResult();
    }
}
