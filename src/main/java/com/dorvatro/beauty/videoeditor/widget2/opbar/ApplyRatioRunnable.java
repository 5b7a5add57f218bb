/*
 * Deferred task that VideoClipOpBar posts one second after setting a width:height dimension ratio.
 * If a video view is attached, it passes the screen width and both ratio terms to applyVideoRate.
 */
package com.dorvatro.beauty.videoeditor.widget2.opbar;

import org.galmerix.lib.util.ScreenUtil;

class ApplyRatioRunnable implements Runnable {
    final VideoClipOpBar opBar;
    final int widthTag;
    final int heightTag;

    ApplyRatioRunnable(VideoClipOpBar videoclipopbar, int i, int j) {
        opBar = videoclipopbar;
        widthTag = i;
        heightTag = j;
    }

    public void run() {
        if(opBar.videoView != null)
            opBar.videoView.applyVideoRate(3, ScreenUtil.getScreenWidth(opBar.getContext()), widthTag, heightTag);
    }
}
