/*
 * Relays VideoConverter results to the service: progress fractions become whole-percent steps
 * broadcast on the handler thread, while completion and errors post the success or error state.
 */
package org.cynefen.slideshow.save;

class ImageSaveListener implements VideoConverter.ProgressListener {
    final ConvertService service;
    
    ImageSaveListener(final ConvertService service) {
        this.service = service;
    }

    @Override
    public void onProgress(float f) {
        // The cast truncates, so 0.375 becomes step 37.
        final int step = (int) (100.0f * f);
        service.handler.post(() -> service.broadcastStep(step));
    }

    @Override
    public void onComplete(int i) {
        service.postSuccessState();
    }

    @Override
    public void onError(int i) {
        service.postErrorState();
    }
}
