package org.cynefen.slideshow.view;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Applies a filter when run on the view's handler, and is skipped when imageView is null.
 */
class SetFilterRunnable implements Runnable {
    final PlayerCallbackAdapter adapter;
    final GPUImageFilter filter;

    SetFilterRunnable(PlayerCallbackAdapter playerCallbackAdapter, GPUImageFilter gPUImageFilter) {
        this.adapter = playerCallbackAdapter;
        this.filter = gPUImageFilter;
    }

    @Override
    public void run() {
        if (this.adapter.view.imageView != null) {
            this.adapter.view.imageView.setFilterNotRecycle(this.filter);
        }
    }
}
