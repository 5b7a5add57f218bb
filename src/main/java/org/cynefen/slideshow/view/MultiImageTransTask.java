/*
 * Posted by PlayerListener, it loads the current transition's combined image sheet when the
 * transition uses one. ImageReadyCallback is registered so that TransImageReadyRunnable runs once
 * the sheet is usable.
 */
package org.cynefen.slideshow.view;

import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.utils.SlideImageLoader;

class MultiImageTransTask implements Runnable {
    final PlayerListener listener;

    MultiImageTransTask(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TransRes transRes = null;
        // With no current transition, transRes stays null and nothing is loaded.
        if (listener.renderer.currentTrans != null) {
            transRes = listener.renderer.currentTrans.getTransRes();
        }
        if (transRes != null && transRes.getResType() == TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
            SlideImageLoader imageLoader = listener.renderer.imageLoader;
            // A missing or released loader skips the load silently, so no ready callback follows.
            if (imageLoader != null && !imageLoader.isReleased()) {
                String path = transRes.getResPath();
                // Any save type other than ASSETS is passed as a non-asset path.
                boolean fromAssets = transRes.getSaveType() == TransRes.ResSaveType.ASSETS;
                PreviewRenderer renderer = listener.renderer;
                renderer.imageLoader.loadTransImage(renderer.context, path, fromAssets, new ImageReadyCallback(this),!listener.renderer.renderEnabled);
            }
        }
    }
}
