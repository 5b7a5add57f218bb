package meltavik.best.libfacestickercamera.util.encoder;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The sound track of a recording: the song's frames from its range start. With loop set the range is
 * repeated until the picture ends; otherwise the rest of the clip keeps the picture track's own sound.
 */
public class AudioEncoder extends MediaEncoder {
    private final boolean loop;
    private int startMs;
    private int endMs = -1;

    public AudioEncoder(MediaMuxerWrapper muxer, Listener listener, EncoderMode mode, String audioPath,
                        boolean loop, Context context) {
        super(muxer, listener, mode, audioPath);
        this.loop = loop;
    }

    /** endMs -1 (or past the song) means up to the song's end. */
    public void setRange(int startMs, int endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    /** Writes the range for at most lengthMs; returns the ms written. */
    long writeRange(OutputStream out, long lengthMs) throws IOException {
        long end = endMs < 0 ? durationMs() : Math.min(endMs, durationMs());
        long written = 0, step;
        do {
            step = writeTo(out, startMs, Math.min(end - startMs, lengthMs - written));
            written += step;
        } while (loop && step > 0 && written < lengthMs);
        return written;
    }
}
