/*
 * Runnable that calls refreshProgressView on ShareActivity, so the refresh can be posted to a
 * handler or thread.
 */
package org.cynefen.slideshow.activity;

class ShareRefreshTask implements Runnable {
    final ShareActivity activity;

    ShareRefreshTask(ShareActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshProgressView();
    }
}
