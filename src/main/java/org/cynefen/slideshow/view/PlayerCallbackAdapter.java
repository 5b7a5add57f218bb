/*
 * Bridges the renderer's listener interface to SlideView. Slide events go to the view's
 * SlideViewListener when one is set, and sticker timing goes to the view's sticker methods. Filter
 * and render requests are posted to the view's handler as SetFilterRunnable and
 * RenderRequestRunnable. Bitmaps are set on the image view directly, without a render.
 */
package org.cynefen.slideshow.view;

import android.graphics.Bitmap;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

class PlayerCallbackAdapter implements PreviewRenderer.PreviewRendererListener {
    final SlideView view;

    PlayerCallbackAdapter(SlideView slideView) {
        this.view = slideView;
    }

    @Override
    public void onSlideStart() {
        if (this.view.slideViewListener != null) {
            this.view.slideViewListener.onSlideStart();
        }
    }

    /**
     * Progress is ignored; position updates arrive through onSlidePosition instead.
     */
    @Override
    public void onSlideProgress(int progress) {
    }

    @Override
    public void updateStickersForTime(float time) {
        view.updateStickersForTime(time);
    }

    @Override
    public void onSlidePosition(int i) {
        if (view.slideViewListener != null) {
            view.slideViewListener.onSlidePosition(i);
        }
        // The sticker time is updated even when no slide listener is set.
        view.updateStickerTime(i);
    }

    @Override
    public void onSlideTransition(int nextIndex, int nextImageId, int nextImageWidth, int nextImageHeight, String fromImagePath, float degree, float ratio) {
        if (view.slideViewListener != null) {
            view.slideViewListener.onSlideTransition(nextIndex, nextImageId, nextImageWidth, nextImageHeight, fromImagePath, degree, ratio);
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        // This runs on the caller's thread, unlike setFilter and requestRender, which go through
        // the view's handler.
        view.imageView.setImageWithOutRender(bitmap);
    }

    @Override
    public void setFilter(GPUImageFilter filter) {
        // The filter is applied later on the view handler's thread, so the filter object must stay
        // valid until then.
        this.view.handler.post(new SetFilterRunnable(this, filter));
    }

    @Override
    public void requestRender() {
        // Each call posts its own runnable, so several requests before the handler runs lead to
        // several redraw requests.
        this.view.handler.post(new RenderRequestRunnable(this));
    }

    @Override
    public void onSlideEnd() {
        if (this.view.slideViewListener != null) {
            this.view.slideViewListener.onSlideEnd();
        }
    }

    @Override
    public void onSlideIndexChanged(int i) {
        if (this.view.slideViewListener != null) {
            this.view.slideViewListener.onSlideIndexChanged(i);
        }
    }

    @Override
    public void onSlideReady() {
        if (this.view.slideViewListener != null) {
            this.view.slideViewListener.onSlideReady();
        }
    }
}
