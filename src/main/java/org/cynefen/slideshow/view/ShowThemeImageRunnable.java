/*
 * Loads the first image of the list with no callback. When the theme has a start part with zero
 * start images, it starts playback with setPlaying(true, false) instead.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.utils.VideoImageRes;

class ShowThemeImageRunnable implements Runnable {
    final PreviewRenderer renderer;

    ShowThemeImageRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        VideoImageRes imageRes;
        ThemeItem themeItem = this.renderer.theme;
        if (themeItem == null || !themeItem.hasStartPart) {
            imageRes = this.renderer.imageList.get(0);
        } else if (themeItem.startImageCount == 0) {
            this.renderer.setPlaying(true, false);
            return;
        } else {
            // Both image branches pick the first image; only the zero-start-image case differs.
            imageRes = this.renderer.imageList.get(0);
        }
        if (imageRes != null) {
            // This requires an existing loader and a non-empty list, since neither is checked.
            this.renderer.imageLoader.loadImage(this.renderer.context, imageRes, null,!this.renderer.renderEnabled);
        }
    }
}
