/*
 * Deferred task posted after the 16:9 ratio is applied; it sets fit state 6 on any attached video
 * view.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class FitStateRunnable implements Runnable {
    final VideoClipOpBar opBar;

    FitStateRunnable(VideoClipOpBar videoclipopbar) {
        opBar = videoclipopbar;
    }

    public void run() {
        if(opBar.videoView != null)
            opBar.videoView.setFitState(6);
    }
}
