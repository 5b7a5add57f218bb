/*
 * Applies a GPU filter to the slide view's image view through setFilterNotRecycle, on the
 * handler's thread. A view without an image view skips the call, and the filter object is held
 * until the runnable runs.
 */
package org.cynefen.slideshow.view;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

class SetFilterRunnable implements Runnable {
    final PlayerCallbackAdapter adapter;
    final GPUImageFilter filter;

    SetFilterRunnable(PlayerCallbackAdapter adapter, GPUImageFilter filter) {
        this.adapter = adapter;
        this.filter = filter;
    }

    @Override
    public void run() {
        if (this.adapter.view.imageView != null) {
            this.adapter.view.imageView.setFilterNotRecycle(this.filter);
        }
    }
}
