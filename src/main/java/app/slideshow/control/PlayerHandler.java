/*
 * Engine handler that dispatches on message code: 256 runs the pending call in obj, 257 and 258
 * drive frame steps and ticks, 4096 runs the slideshow's queued tasks, 4097 stops the thread,
 * others go to the base Handler.
 */
package app.slideshow.control;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlayerHandler extends Handler {

    final SlideEngine player;

    PlayerHandler(SlideEngine player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                if (msg.obj != null) {
                    // Code 256 needs a SlideEngine.PendingCall in obj; any other type throws
                    // ClassCastException.
                    SlideEngine.PendingCall pending = (SlideEngine.PendingCall) msg.obj;
                    if (pending != null) {
                        SlideEngine.invokePending(player, pending.target, pending.argument);
                    }
                }
                break;

            case 257:
                // Step messages queued before the engine went inactive or stepping was disabled
                // are dropped.
                if (player.active && player.frameSteppingEnabled) {
                    player.onFrameStep();
                }
                break;

            case 258:
                if (player.active && player.frameSteppingEnabled) {
                    player.onFrameTick();
                }
                break;

            case 4096:
                if (player.slideshow != null) {
                    player.slideshow.runPendingTasks();
                }
                break;

            case 4097:
                // Ends the handler's thread
                throw new RuntimeException("StopSubThread");

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
