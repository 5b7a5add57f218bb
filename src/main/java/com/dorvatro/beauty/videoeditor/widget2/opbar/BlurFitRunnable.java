/*
 * Deferred task that VideoClipOpBar posts one second after clearing a fixed ratio. It writes the
 * view's blur size back and then sets fit state 1.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

class BlurFitRunnable implements Runnable {
    final VideoClipOpBar opBar;

    BlurFitRunnable(VideoClipOpBar videoclipopbar) {
        opBar = videoclipopbar;
    }

    public void run() {
        if(opBar.videoView!=null) {
            int blurSize = opBar.videoView.getBlurSize();
            // A stored size of 0 is raised to 1, so the value written back is never 0.
            if(blurSize == 0){
                blurSize = 1;
            }
            opBar.videoView.setBlurSize(blurSize);
            opBar.videoView.setFitState(1);

        }
    }
}
