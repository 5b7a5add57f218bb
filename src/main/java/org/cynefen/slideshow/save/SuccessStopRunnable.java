/*
 * Ends a completed job on the handler thread: broadcasts STATE_FINISHED, marks the service
 * finished so onDestroy sends no STATE_KILLED, and stops it.
 */
package org.cynefen.slideshow.save;

import android.content.Intent;

class SuccessStopRunnable implements Runnable {
    final ConvertService service;
    
    SuccessStopRunnable(final ConvertService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        if (service.broadcastIntent == null) {
            service.broadcastIntent = new Intent(ConvertService.broadcastAction);
        }
        if (service.broadcastIntent != null) {
            service.broadcastIntent.putExtra("state", ConvertService.STATE_FINISHED);
            service.sendBroadcast(service.broadcastIntent);
            service.cleanup();
            service.finished = true;
            service.stopSelf();
        }
    }
}
