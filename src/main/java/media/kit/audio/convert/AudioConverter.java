/*
 * Works in two stages, and for MP3 prepare must run before convert, because only prepare creates
 * and configures the encoder. convert asks the native helper for the whole span as one interleaved
 * stereo short array and scales every sample by volume. It then hands the array to the helper's
 * WAV writer or pushes it through the encoder in encodeMp3. stop only raises a flag that the
 * encoding loop checks. release frees the encoder under the same lock that encodeMp3 holds, so it
 * cannot free the encoder while a buffer is in use.
 */
package media.kit.audio.convert;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.aurona.audioutils.jninative.AudioNativeUtils;

/**
 * Saves a span of a file's sound (from startMs, durationMs long, at volume) as WAV, or as MP3
 * through the device's MP3 encoder (an MP3 file is its frames one after another). convert blocks.
 * The listener hears: onProgress, then onFinish; onIncomplete when the source had less sound than
 * the span, onError when it has none that decodes, onFailure when the file cannot be written.
 */
public class AudioConverter {
    public enum OutputFormat {
        OUT_PUT_MP3, OUT_PUT_WAV
    }

    public interface Listener {
        void onIncomplete();

        void onProgress(float progress);

        void onError();

        void onFailure();

        void onFinish();
    }

    /**
     * Both decode and the encoder format use these two values, so one second of sound is 44100 × 2
     * = 88200 shorts, or 176400 bytes.
     */
    private static final int RATE = 44100;
    private static final int CHANNELS = 2;
    private final String source;
    private final String output;
    private final OutputFormat format;
    private final int startMs;
    private final int durationMs;
    private final float volume;
    private Listener listener;
    private MediaCodec encoder;
    /**
     * Volatile because stop is called from a thread other than the one running convert.
     */
    private volatile boolean stopped;

    public AudioConverter(String source, String output, OutputFormat format, int startMs, int durationMs, float volume) {
        this.source = source;
        this.output = output;
        this.format = format;
        this.startMs = startMs;
        this.durationMs = durationMs;
        this.volume = volume;
    }

    public void setContext(Context context) {
        // initConfig runs only while the helper has no temp dir, so later calls leave its
        // configuration alone.
        if (AudioNativeUtils.getTempDir() == null) {
            AudioNativeUtils.initConfig(context);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** False when the source is missing, or MP3 is asked and the device has no MP3 encoder. */
    public boolean prepare() {
        if (source == null || !new File(source).exists()) {
            return false;
        }
        if (format == OutputFormat.OUT_PUT_MP3) {
            try {
                encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
                MediaFormat mp3 = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, RATE, CHANNELS);
                mp3.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
                // If creating or configuring the encoder fails, release nulls it, so a later
                // encodeMp3 returns false at once.
                encoder.configure(mp3, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (IOException | RuntimeException e) {
                release();
                return false;
            }
        }
        return true;
    }

    public boolean convert() {
        // The span end is passed as an absolute time, e.g. startMs 3000 and durationMs 5000 ask
        // for 3000..8000 ms.
        short[] pcm = AudioNativeUtils.decode(source, startMs, startMs + durationMs, RATE, CHANNELS);
        if (pcm == null || pcm.length == 0) {
            if (listener != null) listener.onError();
            return false;
        }
        for (int i = 0; i < pcm.length; i++) {
            // Clamps to the 16-bit range before narrowing, so a sample of 20000 at volume 2 gives
            // 32767 instead of wrapping around to a negative value.
            pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(pcm[i] * volume)));
        }
        try {
            if (format == OutputFormat.OUT_PUT_WAV) {
                AudioNativeUtils.writeWav(output, pcm, RATE, CHANNELS);
            } else if (!encodeMp3(pcm)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) listener.onFailure();
            return false;
        }
        if (listener != null) {
            listener.onProgress(1f);
            // Converts the decoded length to milliseconds, with a 100 ms tolerance. For 5000 ms
            // asked, 396900 shorts give 396900 × 1000 / 88200 = 4500 ms, which is below 4900, so
            // onIncomplete is called. The long cast avoids int overflow once pcm.length × 1000
            // passes Integer.MAX_VALUE, at about 24 s of stereo sound.
            if ((long) pcm.length * 1000 / (RATE * CHANNELS) < durationMs - 100) {
                listener.onIncomplete();
            } else {
                listener.onFinish();
            }
        }
        return true;
    }

    /** Holds the lock while it uses the encoder, so release() from another thread waits for it. */
    private synchronized boolean encodeMp3(short[] pcm) throws IOException {
        if (encoder == null) {
            return false; // released while the source was decoded
        }
        ByteBuffer bytes = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The short view writes into the same little-endian backing array, two bytes per sample,
        // which the input loop then copies in chunks.
        bytes.asShortBuffer().put(pcm);
        encoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try (OutputStream out = new FileOutputStream(output)) {
            // Each output poll waits up to 10 ms. Once all input is queued, idle counts empty
            // polls, and any output buffer resets it, so the loop gives up after 100 empty polls
            // in a row (about a second) or as soon as stop is called.
            for (int idle = 0; idle < 100 && !stopped; ) {
                // After the last input only output is polled; -1 skips the input branch.
                int in = inputDone ? -1 : encoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffers()[in];
                    buffer.clear();
                    int size = Math.min(buffer.remaining(), bytes.remaining());
                    // The presentation time in microseconds comes from the byte offset: at 176400
                    // bytes per second, position 176400 gives 1000000 µs.
                    long time = (long) bytes.position() * 1000000L / (RATE * CHANNELS * 2);
                    buffer.put(bytes.array(), bytes.position(), size);
                    bytes.position(bytes.position() + size);
                    // The chunk that empties the buffer carries the end-of-stream flag, so exactly
                    // one input buffer is marked as the last.
                    inputDone = !bytes.hasRemaining();
                    encoder.queueInputBuffer(in, 0, size, time, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    if (listener != null) listener.onProgress(bytes.position() * 1f / bytes.capacity());
                }
                int index = encoder.dequeueOutputBuffer(info, 10000);
                if (index >= 0) {
                    idle = 0;
                    ByteBuffer data = encoder.getOutputBuffers()[index];
                    // Each encoded buffer is copied and appended as it stands, with no container
                    // around it.
                    byte[] frame = new byte[info.size];
                    data.position(info.offset);
                    data.get(frame);
                    out.write(frame);
                    encoder.releaseOutputBuffer(index, false);
                    // The end-of-stream buffer is written before returning, since it may hold the
                    // final frame.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return true;
                    }
                } else if (inputDone) {
                    idle++;
                }
            }
        }
        // Reached without end of stream: false after stop, true when the idle limit ran out.
        return !stopped;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Synchronized, so a call made during encodeMp3 waits until encoding finishes.
     */
    public synchronized void release() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }
}
