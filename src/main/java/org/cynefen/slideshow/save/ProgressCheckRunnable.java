package org.cynefen.slideshow.save;

class ProgressCheckRunnable implements Runnable {
    final VideoConverter converter;
    
    ProgressCheckRunnable(final VideoConverter converter) {
        this.converter = converter;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        // export() blocks. A frame count (0 or more) reports completion, -1 reports an error, and
        // -2 (cancelled) reports nothing.
        final int res = converter.export();
        long spent = System.currentTimeMillis();
        if(res >= 0){
        	if(converter.listener != null){
        		converter.listener.onComplete(res);
        	}
        }else if(res == -1){
        	if(converter.listener != null){
        		converter.listener.onError(res);
        	}
        }
    }
}
