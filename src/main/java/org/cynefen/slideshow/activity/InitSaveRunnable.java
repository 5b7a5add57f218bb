package org.cynefen.slideshow.activity;

/**
 * Starts the save service once the screen is up.
 */
class InitSaveRunnable implements Runnable {
    private final ShareActivity activity;

    InitSaveRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startConvertService();
    }
}
