/*
 * Hides PlusCameraPreviewActivity's processing dialog whenever it runs, and touches nothing else.
 */
package com.dorvatro.beauty.videoeditor.activity;

class PreviewRefreshTask implements Runnable {
    final PlusCameraPreviewActivity activity;

    PreviewRefreshTask(PlusCameraPreviewActivity act) {
        this.activity = act;
    }

    @Override
    public void run() {
        activity.hideProcessDialog();
    }
}
