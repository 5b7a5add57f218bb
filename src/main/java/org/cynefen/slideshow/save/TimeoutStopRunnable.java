/*
 * Ends a job on the handler thread after an audio prepare failure or an incomplete run of a
 * non-type-1 audio job, broadcasting STATE_TIMEOUT, marking the service finished and stopping it.
 */
package org.cynefen.slideshow.save;

import android.content.Intent;

class TimeoutStopRunnable implements Runnable {
    final ConvertService service;

    TimeoutStopRunnable(final ConvertService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.broadcastIntent == null) {
            service.broadcastIntent = new Intent(ConvertService.broadcastAction);
        }
        if (service.broadcastIntent != null) {
            service.broadcastIntent.putExtra("state", ConvertService.STATE_TIMEOUT);
            service.sendBroadcast(service.broadcastIntent);
            service.cleanup();
            service.finished = true;
            service.stopSelf();
        }
    }
}
