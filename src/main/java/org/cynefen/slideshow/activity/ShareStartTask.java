package org.cynefen.slideshow.activity;

/**
 * Runs on the UI thread when conversion has finished: it clears the reverse state and then begins
 * saving.
 */
class ShareStartTask implements Runnable {
    final ShareConvertListener owner;

    ShareStartTask(ShareConvertListener owner) {
        this.owner = owner;
    }

    public void run() {
        // The share time is recorded as 5000 ms before now, unlike the failure path, which records
        // now.
        ShareActivity.lastShareTime = System.currentTimeMillis() - 5000;
        this.owner.activity.isReverseCancelled = true;
        this.owner.activity.isReversing = false;
        // The reverser is released before initSave runs.
        if (this.owner.activity.reverser != null) {
            this.owner.activity.reverser.release();
            this.owner.activity.reverser = null;
        }
        this.owner.activity.initSave();
    }
}
