/*
 * Runs on the handler after a frame converter stop: broadcasts STATE_STOPPED, stops the service
 * and kills the process at once, without setting finished.
 */
package org.cynefen.slideshow.save;

import android.content.Intent;
import android.os.Process;

class KillProcessRunnable implements Runnable {
	final VideoConvertListener listener;

	KillProcessRunnable(final VideoConvertListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.service.broadcastIntent == null) {
			listener.service.broadcastIntent = new Intent(
					ConvertService.broadcastAction);
		}
		listener.service.broadcastIntent.putExtra("state", ConvertService.STATE_STOPPED);
		listener.service.sendBroadcast(listener.service.broadcastIntent);
		listener.service.cleanup();
		listener.service.stopSelf();
		// Work still queued in this process never runs after this.
		Process.killProcess(Process.myPid());
	}
}
