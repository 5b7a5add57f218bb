/*
 * Switches the shared PreviewRenderer into continuous play and then picks how to resume. When
 * asked to check the theme and images exist, a play time inside the theme's start part replays the
 * start transition on the first image. A play time inside the end part plays it on the last image.
 * Otherwise it falls back to normal play.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.utils.VideoImageRes;

class ContinuousPlayRunnable implements Runnable {
    final PreviewRenderer renderer;
    final boolean checkTheme;

    ContinuousPlayRunnable(PreviewRenderer previewRenderer, boolean checkTheme) {
        this.renderer = previewRenderer;
        this.checkTheme = checkTheme;
    }

    @Override
    public void run() {
        VideoImageRes videoImageRes;
        // Both flags are set before any branch, so the mode holds whichever path is taken.
        this.renderer.continuousPlay = true;
        this.renderer.playMode = PreviewRenderer.PlayMode.PLAY_CONTINUOUSLY;
        // With checkTheme false or a null or empty list, neither theme branch runs and playback
        // goes straight to playNormal.
        if (this.checkTheme && this.renderer.imageList != null && this.renderer.imageList.size() > 0) {
            ThemeItem startTheme = this.renderer.theme;
            if (startTheme != null && startTheme.hasStartPart) {
                // The start part spans start show time plus start transition time; e.g. 2000 + 500
                // gives 2500, so a play time of 2500 or less still counts as the start.
                int i = this.renderer.startShowTime + this.renderer.startTransTime;
                if (this.renderer.playTime <= i) {
                    videoImageRes = this.renderer.imageList.get(0);
                    PreviewRenderer.startTransPlay(this.renderer, 10, videoImageRes);
                    return;
                }
            }
            ThemeItem endTheme = this.renderer.theme;
            // The end part is the last endTransTime + endShowTime of the total; e.g. a total of
            // 30000 with 500 + 2000 means play times above 27500 replay the end.
            if (endTheme != null && endTheme.hasEndPart && this.renderer.playTime > this.renderer.totalDuration - (this.renderer.endTransTime + this.renderer.endShowTime)) {
                videoImageRes = this.renderer.imageList.get(this.renderer.imageList.size() - 1);
                PreviewRenderer.startTransPlay(this.renderer, 10, videoImageRes);
                return;
            }
        }
        this.renderer.playNormal();
    }
}
