package org.cynefen.slideshow.view;

import org.cynefen.slideshow.utils.VideoImageRes;

class LoadFirstImageNoWaitRunnable implements Runnable {
    final PreviewRenderer renderer;

    LoadFirstImageNoWaitRunnable(PreviewRenderer previewRenderer) {
        this.renderer = previewRenderer;
    }

    @Override
    public void run() {
        // Same load as LoadFirstImageRunnable; imageList must hold at least one entry.
        VideoImageRes nextImage = (VideoImageRes) this.renderer.imageList.get(0);
        PreviewRenderer previewRenderer = this.renderer;
        previewRenderer.imageLoader.loadImage(previewRenderer.context, nextImage, null, !this.renderer.renderEnabled);
    }
}
