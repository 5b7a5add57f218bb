package org.cynefen.slideshow.save;

import media.kit.audio.convert.AudioConverter;

class AudioStopRunnable implements Runnable {
    final ConvertService service;
    
    AudioStopRunnable(final ConvertService service) {
        this.service = service;
    }
    
    @Override
	public void run() {
        AudioConverter converter = service.audioConverter;
        if (converter != null) {
            boolean output = converter.convert();
            // onDestroy may have stopped, released and cleared the converter on the main thread
            // while convert() ran, so the local reference is released; a second release does nothing.
            converter.release();
            service.audioConverter = null;
            // A true result posts nothing here, and success is reported through the listener.
            if (!output) {
                service.postErrorState();
            }
        }
    }
}
