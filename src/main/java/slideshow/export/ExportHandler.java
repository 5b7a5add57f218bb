package slideshow.export;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The exporter's steps, on the save process's main thread (the GL context and the decoder's
 * frames live on it): 273 next segment, 274 the segment's transition, 275 decode on, 276 all
 * segments done (end the video, mix the sound), 277 stopped or failed, 278 the muxer started with
 * a sound track, 280 nothing (more) to add for sound, 288 the sound is in: finish.
 */
final class ExportHandler extends Handler {
    private final SlideshowExporter exporter;
    private boolean ended;

    ExportHandler(SlideshowExporter exporter) {
        super(Looper.getMainLooper());
        this.exporter = exporter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (ended) {
            return;
        }
        switch (msg.what) {
            case 273:
                exporter.nextSegment();
                break;
            case 274:
                exporter.startTransition();
                break;
            case 275:
                exporter.decodeFrames();
                break;
            case 276:
                SlideshowExporter.dispatchDrainVideo(exporter, true);
                exporter.mixAudio();
                break;
            case 277:
                end(false);
                break;
            case 280:
            case 288:
                end(true);
                break;
            default:
                break;
        }
    }

    /** Releases the codecs and the muxer (which closes the file), then tells the listener. */
    private void end(boolean finished) {
        ended = true;
        boolean stopped = !exporter.running;
        exporter.running = false;
        exporter.release();
        SlideshowExporter.ExportListener listener = exporter.listener;
        if (listener == null) {
            return;
        }
        if (finished) {
            listener.onFinish();
        } else if (stopped) {
            listener.onCancel();
        } else {
            listener.onError();
        }
    }
}
