/*
 * Forwards SaveVideo errors and completion as error and success states and its progress as steps;
 * start, cancel and media errors are ignored.
 */
package org.cynefen.slideshow.save;

import org.aurona.slideshow.save.SaveVideo;

class VideoSaveListener implements SaveVideo.OnVideoProcessListener{
    final ConvertService service;
    
    VideoSaveListener(final ConvertService service) {
        this.service = service;
    }

	@Override
	public void onProcessError() {
		 service.postErrorState();
	}

	@Override
	public void onProcessProgress(int arg0) {
		 // Sent directly on the calling thread, not posted; a value of 1 gives step 100.
		 service.broadcastStep(arg0 * 100);
	}

	@Override
	public void onProcessStart() {
		
	}

	@Override
	public void onProcessCancel() {
	}

	@Override
	public void onProcessFinish() {
		 service.postSuccessState();
	}

	@Override
	public void onMediaError(boolean isVideoOrAudioError) {
		
	}

}
