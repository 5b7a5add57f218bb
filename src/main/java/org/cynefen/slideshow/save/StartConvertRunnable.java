/*
 * Reruns startConversion on the handler thread once VideoConvertListener.onRetry has raised
 * retryCount.
 */
package org.cynefen.slideshow.save;

class StartConvertRunnable implements Runnable {
	final VideoConvertListener listener;

	StartConvertRunnable(final VideoConvertListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.service.startConversion();
	}
}
