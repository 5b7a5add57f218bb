/*
 * Ends a job as an error on the handler thread: broadcasts STATE_ERROR on the shared intent, marks
 * the service finished so onDestroy sends no STATE_KILLED, and stops it.
 */
package org.cynefen.slideshow.save;

import android.content.Intent;

class ErrorStopRunnable implements Runnable {
    final ConvertService service;
    
    ErrorStopRunnable(final ConvertService service) {
        this.service = service;
    }
    
    @Override
    public void run() {
        if (service.broadcastIntent == null) {
            service.broadcastIntent = new Intent(ConvertService.broadcastAction);
        }
        if (service.broadcastIntent != null) {
            service.broadcastIntent.putExtra("state", ConvertService.STATE_ERROR);
            service.sendBroadcast(service.broadcastIntent);
            service.cleanup();
            service.finished = true;
            service.stopSelf();
        }
    }
}
