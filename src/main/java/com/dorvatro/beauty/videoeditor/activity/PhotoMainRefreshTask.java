/*
 * Reapplies the input operator on PhotoMainActivity, but only while its videoShowView exists;
 * otherwise the run does nothing.
 */
package com.dorvatro.beauty.videoeditor.activity;

class PhotoMainRefreshTask implements Runnable {
    final PhotoMainActivity activity;

    PhotoMainRefreshTask(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        if (activity.videoShowView != null) {
            activity.applyInputOperator();
        }
    }
}
