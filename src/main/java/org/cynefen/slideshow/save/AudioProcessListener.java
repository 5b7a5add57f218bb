/*
 * Maps AudioConverter callbacks to service outcomes: progress becomes whole-percent steps, finish
 * is success, error is error, and failure is the failure state.
 */
package org.cynefen.slideshow.save;

import media.kit.audio.convert.AudioConverter;

class AudioProcessListener implements AudioConverter.Listener {
    final ConvertService service;
    
    AudioProcessListener(final ConvertService service) {
        this.service = service;
    }

	@Override
	public void onIncomplete() {
		// An incomplete run counts as failure for media type 1 and as a timeout for every other
		// type.
		if (service.param.mediaType == 1) {
            service.postFailureState();
        } else {
            service.postTimeoutState();
        }
	}

	@Override
	public void onProgress(float progress) {
		final int step = (int) (progress * 100.0f);
		service.handler.post(() -> service.broadcastStep(step));
	}

	@Override
	public void onError() {
		service.postErrorState();
	}

	@Override
	public void onFailure() {
		 service.postFailureState();
	}

	@Override
	public void onFinish() {
		service.postSuccessState();
	}
}
