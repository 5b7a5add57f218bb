/*
 * prepare opens the retriever, works out an even output size and frame rate, configures an AVC
 * encoder for planar YUV input and creates the MP4 muxer. start runs convert on a new thread,
 * which holds the object's lock for the whole run. For each output frame, convert fetches a
 * bitmap, scales it, packs it as I420 and queues it with a timestamp of i / frameRate. drain moves
 * encoded buffers into the muxer, adding the muxer track once the encoder reports its output
 * format. stop and release both set the stop flag. release then waits for that lock, so it frees
 * the encoder, muxer and retriever only after convert has returned.
 */
package media.kit.video.save.slideshow.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.aurona.slideshow.save.VideoConvertParam;

/**
 * Re-encodes a clip (param.source, startTime..endTime ms) frame by frame into param.outputPath at
 * param's size and frame rate (or the clip's size), forwards or, set reverse, backwards. Each
 * frame is taken with MediaMetadataRetriever; the mode picks how strictly: 0 the closest frame, 1
 * the closest key frame, 2 the key frame before. A clip that gives no first frame in a mode asks
 * for a retry in the next. The sound is not carried.
 */
public class FrameConverter {
    public interface Listener {
        void onRetry();

        void onProgress(float progress);

        void onFinish();

        void onError();

        void onFailure();

        void onStop();
    }

    /**
     * Indexed by mode, so mode 0, 1 and 2 pick closest, closest-sync and previous-sync.
     */
    private static final int[] OPTIONS = {MediaMetadataRetriever.OPTION_CLOSEST,
            MediaMetadataRetriever.OPTION_CLOSEST_SYNC, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC};
    private final VideoConvertParam param;
    private int mode;
    private boolean reverse;
    private Listener listener;
    private MediaMetadataRetriever retriever;
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private int width;
    private int height;
    private int frameRate;
    /**
     * Volatile because stop and release run on threads other than the converter thread.
     */
    private volatile boolean stopped;

    public FrameConverter(Context context, VideoConvertParam param) {
        this.param = param;
    }

    public void setMode(int mode) {
        // Clamps the mode into the table's range: 5 becomes 2, and -1 becomes 0.
        this.mode = Math.max(0, Math.min(mode, OPTIONS.length - 1));
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens the clip, the encoder and the output; false when any cannot be had. */
    public boolean prepare() {
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(param.source);
            // Non-positive param sizes fall back to the clip's metadata. A missing metadata value
            // makes parseInt throw, and the catch below turns that into false.
            width = param.width > 0 ? param.width : Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = param.height > 0 ? param.height : Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Rounds down to even (e.g. 721 becomes 720), so the half-size U and V planes built in
            // toI420 cover whole pixel pairs.
            width -= width % 2;
            height -= height % 2;
            frameRate = param.frameRate > 0 ? param.frameRate : 25;
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            // The default bit rate is four bits per pixel per second, e.g. 1280 × 720 gives
            // 3686400.
            format.setInteger(MediaFormat.KEY_BIT_RATE, param.bitRate > 0 ? param.bitRate : width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            muxer = new MediaMuxer(param.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // A size that rounded down to zero (a clip 1 pixel wide, say) makes prepare return
            // false.
            return width > 0 && height > 0;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                convert();
            }
        }, "FrameConverter").start();
    }

    synchronized void convert() {
        // Frame count is the span times the rate, with at least one frame: 0..4000 ms at 25 fps
        // gives 100 frames.
        int count = Math.max(1, (param.endTime - param.startTime) * frameRate / 1000);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A one-element array, so drain can store the track index and the catch below can tell
        // whether the muxer had started.
        int[] track = {-1};
        try {
            encoder.start();
            Bitmap last = null;
            for (int i = 0; i < count && !stopped; i++) {
                // In reverse, i still counts up while the source time counts down. At 25 fps and
                // count 100, i = 0 reads startTime + 3960 ms. getFrameAtTime takes microseconds,
                // hence ms × 1000.
                long ms = param.startTime + (long) (reverse ? count - 1 - i : i) * 1000 / frameRate;
                Bitmap frame = retriever.getFrameAtTime(ms * 1000, OPTIONS[mode]);
                // Only a missing first frame ends the run, with onRetry. A later null reuses the
                // previous scaled frame.
                if (frame == null && last == null) {
                    if (listener != null) listener.onRetry();
                    return;
                }
                last = frame != null ? Bitmap.createScaledBitmap(frame, width, height, true) : last;
                int in;
                // While no input buffer is free, output is drained so the encoder can release
                // input buffers.
                while ((in = encoder.dequeueInputBuffer(10000)) < 0 && !stopped) {
                    drain(info, track, false);
                }
                if (in >= 0) {
                    ByteBuffer buffer = encoder.getInputBuffers()[in];
                    buffer.clear();
                    buffer.put(toI420(last));
                    // Output timestamps always rise with i, whatever the source order: i = 25 at
                    // 25 fps gives 1000000 µs.
                    encoder.queueInputBuffer(in, 0, buffer.position(), (long) i * 1000000 / frameRate, 0);
                }
                drain(info, track, false);
                if (listener != null) listener.onProgress((i + 1f) / count);
            }
            // A stopped run reports onStop without writing end of stream or stopping the muxer.
            if (stopped) {
                if (listener != null) listener.onStop();
                return;
            }
            int in;
            while ((in = encoder.dequeueInputBuffer(10000)) < 0) {
                drain(info, track, false);
            }
            // End of stream needs its own empty input buffer, so this waits for one the same way
            // as the frames do.
            encoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(info, track, true);
            muxer.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (listener != null) {
                // With no track yet the muxer never started, so onError is called; otherwise
                // onFailure.
                if (track[0] < 0) listener.onError(); else listener.onFailure();
            }
            return;
        }
        if (listener != null) listener.onFinish();
    }

    private void drain(MediaCodec.BufferInfo info, int[] track, boolean end) {
        // During frames, the loop ends at the first empty poll. At the end it allows 50 empty
        // polls of up to 10 ms each, or stops at the end-of-stream buffer.
        for (int idle = 0; idle < (end ? 50 : 1); ) {
            int index = encoder.dequeueOutputBuffer(info, 10000);
            // The track is added and the muxer started only once, on the first format change.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && track[0] < 0) {
                track[0] = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec-config buffers are not written as samples, and output that arrives before
                // the track exists is dropped.
                if (info.size > 0 && track[0] >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer data = encoder.getOutputBuffers()[index];
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track[0], data, info);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                idle++;
            }
        }
    }

    /** The picture as YUV 4:2:0 planar (BT.601): the Y plane, then U and V at half size. */
    static byte[] toI420(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        int u = w * h;
        // The U plane starts after the w × h luma bytes, and V after the w × h / 4 U bytes. For a
        // 4 × 2 image, Y takes 0..7, U starts at 8 and V at 10, 12 bytes in all.
        int v = u + u / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer BT.601 coefficients scaled by 256. White (255,255,255) gives (220 × 255
                // + 128) >> 8 = 219, plus 16 is 235.
                yuv[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2 × 2 block, without averaging.
                if (y % 2 == 0 && x % 2 == 0) {
                    yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        // The flag is set before taking the lock, so a running convert loop leaves and gives up
        // the monitor.
        stopped = true;
        synchronized (this) {
            if (encoder != null) {
                try {
                    // stop throws if the encoder was never started; the exception is ignored so
                    // release still goes on.
                    encoder.stop();
                } catch (RuntimeException ignored) {
                }
                encoder.release();
                encoder = null;
            }
            if (muxer != null) {
                muxer.release();
                muxer = null;
            }
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                }
                retriever = null;
            }
        }
    }
}
