/*
 * mix does all the work: it sums every item into one int array sized for the whole output, then
 * clamps the sum to 16 bits and writes a WAV. start only runs mix on a new thread. The volatile
 * cancelled flag is how cancel reaches that thread; once it is set, the loop over items stops and
 * mix returns without writing.
 */
package slideshow.audio;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.aurona.audioutils.jninative.AudioComposeItem;
import org.aurona.audioutils.jninative.AudioConvertParam;
import org.aurona.audioutils.jninative.AudioNativeUtils;

/**
 * Mixes the param's sounds into one 16-bit WAV on its own thread: each item decoded over its cut,
 * scaled by its volume, laid at its start (and again after itself when it repeats), summed and
 * clipped, over the param's length.
 */
public class AudioMixer {
    public interface Listener {
        void onProgress(float progress);

        void onFinish();

        void onError();
    }

    private final AudioConvertParam param;
    private Listener listener;
    private volatile boolean cancelled;

    public AudioMixer(Context context, AudioConvertParam param, String tempDir) {
        this.param = param;
        // A null tempDir falls back to the library's temporary folder; the folder is only made to
        // exist, and no field keeps it.
        File dir = tempDir != null ? new File(tempDir) : AudioNativeUtils.getTempDir();
        if (dir != null) {
            dir.mkdirs();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mix();
            }
        }, "AudioMixer").start();
    }

    /** No callback follows a cancel. */
    public void cancel() {
        cancelled = true;
    }

    /** Runs the mix on the calling thread. */
    public void mix() {
        int rate = param.outputSampleRate;
        int channels = param.outputChannels;
        // The long cast keeps durationMs * rate from overflowing int: 60000 ms at 44100 Hz is
        // 2,646,000,000. Stereo then doubles the 2,646,000 frames to 5,292,000 ints.
        int[] sum = new int[(int) ((long) param.durationMs * rate / 1000) * channels];
        List<AudioComposeItem> items = param.audioList;
        boolean mixed = false;
        for (int i = 0; i < items.size() && !cancelled; i++) {
            AudioComposeItem item = items.get(i);
            short[] pcm = AudioNativeUtils.decode(item.fileName, item.mCutStartMs, item.mCutEndMs, rate, channels);
            if (pcm != null && pcm.length > 0) {
                mixed = true;
                // Offsets count interleaved samples, so a start of 500 ms at 44100 Hz stereo lands
                // at index 22050 * 2 = 44100.
                int at = (int) ((long) item.composeStartMs * rate / 1000) * channels;
                do {
                    for (int k = 0; k < pcm.length && at < sum.length; k++, at++) {
                        sum[at] += Math.round(pcm[k] * item.audioVolume);
                    }
                } while (item.isRepeat && at < sum.length);
            }
            if (listener != null && !cancelled) {
                listener.onProgress((i + 1f) / items.size());
            }
        }
        if (cancelled) {
            return;
        }
        short[] out = new short[sum.length];
        for (int i = 0; i < sum.length; i++) {
            // Summing in int lets overlapping sounds exceed 16 bits until this clamp: 20000 +
            // 20000 becomes 32767.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i]));
        }
        try {
            if (!mixed) {
                // An empty list, or items that all decoded to nothing, reports onError instead of
                // writing a silent file.
                throw new IOException("no sound to mix");
            }
            AudioNativeUtils.writeWav(param.outputFileName, out, rate, channels);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null && !cancelled) {
                listener.onError();
            }
            return;
        }
        if (listener != null && !cancelled) {
            listener.onFinish();
        }
    }
}
