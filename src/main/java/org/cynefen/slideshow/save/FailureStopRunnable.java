/*
 * Ends a job on the handler thread after a failure callback, broadcasting STATE_PAUSED rather than
 * an error state, then marks the service finished so onDestroy adds no STATE_KILLED, and stops it.
 */
package org.cynefen.slideshow.save;

import android.content.Intent;

class FailureStopRunnable implements Runnable {
    final ConvertService service;
    
    FailureStopRunnable(final ConvertService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        if (service.broadcastIntent == null) {
            service.broadcastIntent = new Intent(ConvertService.broadcastAction);
        }
        if (service.broadcastIntent != null) {
            service.broadcastIntent.putExtra("state", ConvertService.STATE_PAUSED);
            service.sendBroadcast(service.broadcastIntent);
            service.cleanup();
            service.finished = true;
            service.stopSelf();
        }
    }
}
