/*
 * Restarts the slideshow export through startConversion on the handler thread, after onError has
 * reduced the output size.
 */
package org.cynefen.slideshow.save;

class RetryStartRunnable implements Runnable {
    final SlideshowConvertListener listener;
    
    RetryStartRunnable(final SlideshowConvertListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.service.startConversion();
    }
}
