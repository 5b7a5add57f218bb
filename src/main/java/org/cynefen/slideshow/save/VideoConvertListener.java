/*
 * Reacts to the frame converter: it retries up to twice with the next mode, turns progress into
 * clamped whole-percent steps, and on finish, error, failure or stop releases and clears the
 * converter before posting the matching outcome.
 */
package org.cynefen.slideshow.save;

import media.kit.video.save.slideshow.export.FrameConverter;

class VideoConvertListener implements FrameConverter.Listener {
    final ConvertService service;
    
    VideoConvertListener(final ConvertService service) {
        this.service = service;
    }
    
	@Override
	public void onRetry() {
        // retryCount goes from 0 to 1 to 2, so a third retry request ends with an error; the new
        // count becomes the mode on restart.
        if (service.retryCount < 2) {
            service.retryCount++;
            if (service.frameConverter != null) {
                // Released now; startConversion builds the replacement 100 ms later.
                service.frameConverter.release();
            }
            service.handler.postDelayed(new StartConvertRunnable(this), 100);
            return;
        }
        service.postErrorState();
	}

	@Override
	public void onProgress(float progress) {
        int progressInt = (int) (progress * 100.0f);
        if (progressInt < 0) {
            progressInt = 0;
        }
        if (progressInt >= 100) {
            // Held at 99, so completion shows only through the finished state.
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
        if (service.frameConverter != null) {
            service.frameConverter.release();
            service.frameConverter = null;
        }
        service.postSuccessState();
	}

	@Override
	public void onError() {
        if (service.frameConverter != null) {
            service.frameConverter.release();
            service.frameConverter = null;
        }
        service.postErrorState();
	}

	@Override
	public void onFailure() {
        if (service.frameConverter != null) {
            service.frameConverter.release();
            service.frameConverter = null;
        }
        service.postFailureState();
	}

	@Override
	public void onStop() {
        if (service.frameConverter != null) {
            service.frameConverter.release();
            service.frameConverter = null;
        }
        // A stop ends with STATE_STOPPED and a killed process rather than with a stop runnable.
        service.handler.post(new KillProcessRunnable(this));
		
	}
}
