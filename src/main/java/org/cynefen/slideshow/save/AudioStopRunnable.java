package org.cynefen.slideshow.save;

class AudioStopRunnable implements Runnable {
    final ConvertService service;
    
    AudioStopRunnable(final ConvertService service) {
        this.service = service;
    }
    
    @Override
	public void run() {
        if (service.audioConverter != null) {
            boolean output = service.audioConverter.convert();
            // onDestroy may have released and cleared the converter on the main thread while
            // convert() ran, hence the second check.
            if (service.audioConverter != null) {
                service.audioConverter.release();
            }
            service.audioConverter = null;
            // A true result posts nothing here, and success is reported through the listener.
            if (!output) {
                service.postErrorState();
            }
        }
    }
}
