/*
 * Reacts to the slideshow exporter: an error shrinks the output to the next standard size and
 * restarts, progress becomes clamped whole-percent steps, and finish or cancel release the
 * exporter before posting success or error.
 */
package org.cynefen.slideshow.save;

import slideshow.export.SlideshowExporter;

class SlideshowConvertListener implements SlideshowExporter.ExportListener {
    final ConvertService service;
    
    SlideshowConvertListener(final ConvertService service) {
        this.service = service;
    }
    
	@Override
	public void onError() {
        // Each error steps the longer side from 1920 to 1280, 720, 640, then 0, and a side of 10
        // or less ends with an error, so the retries stop.
        service.computeOutputSize();
        if (service.width <= 10 || service.height <= 10) {
            service.postErrorState();
            return;
        }
        // The new size goes into param, which startConversion hands to the next exporter.
        service.param.width = service.width;
        service.param.height = service.height;
        if (service.slideshowConverter != null) {
            service.slideshowConverter.release();
        }
        service.handler.postDelayed(new RetryStartRunnable(this), 100);
	}

	@Override
	public void onProgress(float progress) {
        int progressInt = (int) (progress * 100.0f);
        if (progressInt < 0) {
            progressInt = 0;
        }
        // Progress tops out at 99; completion shows only through the finished state.
        if (progressInt >= 100) {
            progressInt = 99;
        }
        if (progressInt != service.lastProgress) {
            service.lastProgress = progressInt;
            final int step = progressInt;
            service.handler.post(() -> service.broadcastStep(step));
        }
	}

	@Override
	public void onFinish() {
        if (service.slideshowConverter != null) {
            service.slideshowConverter.release();
            service.slideshowConverter = null;
        }
        service.postSuccessState();
	}

	@Override
	public void onCancel() {
		if (service.slideshowConverter != null) {
            service.slideshowConverter.release();
            service.slideshowConverter = null;
        }
		service.postErrorState();
	}
}
