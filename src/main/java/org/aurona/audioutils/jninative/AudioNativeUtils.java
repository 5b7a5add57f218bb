/*
 * Decodes a file's sound to 16-bit PCM, converts it to a requested rate and channel count, and
 * writes WAV files. decode drives a MediaExtractor and a MediaCodec decoder, gathers the raw
 * output, and passes it to convert. convert resamples linearly and remaps channels. writeWav puts
 * a 44-byte RIFF header in front of the samples. The only shared state is the scratch folder,
 * which is null until initConfig runs.
 */
package org.aurona.audioutils.jninative;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The save process's audio tools: a file's sound decoded to 16-bit PCM at a given rate and
 * channel count, and WAV writing. initConfig runs once in the ":SaveService" process and sets the
 * scratch folder mixes use when given none.
 */
public class AudioNativeUtils {
    private static File tempDir;

    public static void initConfig(Context context) {
        // Uses an "audio" folder under the app cache. The result of mkdirs is ignored, so a folder
        // that already exists is fine.
        tempDir = new File(context.getCacheDir(), "audio");
        tempDir.mkdirs();
    }

    public static File getTempDir() {
        return tempDir;
    }

    /**
     * The first audio track of path from startMs to endMs (0 or less: the end), interleaved at
     * rate and channels; null when the file has no sound that decodes.
     */
    public static short[] decode(String path, int startMs, int endMs, int rate, int channels) {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Setting format ends the loop, so only the first audio track is selected; a file with
            // none returns null.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                }
            }
            if (format == null) {
                return null;
            }
            if (startMs > 0) {
                // Seeking to the previous sync sample starts decoding at or before startMs. The
                // output check further down drops whole buffers that come before startMs, so the
                // cut is only as precise as one buffer.
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            // These are the container's values. A format-changed event from the decoder can
            // replace them before any samples are converted.
            int srcRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int srcChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            // The loop ends on the end-of-stream flag. It also ends after 100 empty 10 ms output
            // polls in a row once input is done, so a decoder that never flags the end stops it
            // after about one second.
            for (int idle = 0; idle < 100; ) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffers()[in];
                        buffer.clear();
                        int size = extractor.readSampleData(buffer, 0);
                        long time = extractor.getSampleTime();
                        // Input ends at the end of the file or at the first sample past endMs. An
                        // endMs of 0 or less sets no limit.
                        if (size < 0 || (endMs > 0 && time > endMs * 1000L)) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, time, 0);
                            extractor.advance();
                        }
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = decoder.getOutputFormat();
                    srcRate = f.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? f.getInteger(MediaFormat.KEY_SAMPLE_RATE) : srcRate;
                    srcChannels = f.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? f.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : srcChannels;
                } else if (out >= 0) {
                    // Any output buffer resets the idle count, so only a silent decoder counts
                    // towards the limit.
                    idle = 0;
                    if (info.size > 0 && info.presentationTimeUs >= startMs * 1000L) {
                        ByteBuffer buffer = decoder.getOutputBuffers()[out];
                        byte[] bytes = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(bytes);
                        pcm.write(bytes, 0, bytes.length);
                    }
                    decoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (inputDone) {
                    idle++;
                }
            }
            // The decoder output is read as little-endian 16-bit samples. An odd trailing byte is
            // dropped by the halving.
            short[] samples = new short[pcm.size() / 2];
            ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
            return convert(samples, srcRate, srcChannels, rate, channels);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (RuntimeException ignored) {
                }
                decoder.release();
            }
            extractor.release();
        }
    }

    /** Linear resampling, with channels taken from the first ones or the first repeated. */
    static short[] convert(short[] in, int inRate, int inChannels, int rate, int channels) {
        // Converting 48000 Hz to 44100 Hz, 1000 input frames give 918 output frames. For output
        // frame 1, pos is about 1.088, so it takes input frames 1 and 2 with weight t of about
        // 0.088.
        int frames = in.length / inChannels;
        int outFrames = (int) ((long) frames * rate / inRate);
        short[] out = new short[outFrames * channels];
        for (int i = 0; i < outFrames; i++) {
            double pos = (double) i * inRate / rate;
            int a = (int) pos;
            // b is clamped to the last input frame, so the final output frame never reads past the
            // input.
            int b = Math.min(a + 1, frames - 1);
            double t = pos - a;
            for (int c = 0; c < channels; c++) {
                // Going from stereo to mono keeps only the first channel. Going from mono to
                // stereo copies the single channel into both.
                int ch = Math.min(c, inChannels - 1);
                out[i * channels + c] = (short) Math.round(in[a * inChannels + ch] * (1 - t) + in[b * inChannels + ch] * t);
            }
        }
        return out;
    }

    /** A 16-bit PCM WAV file of samples. */
    public static void writeWav(String path, short[] samples, int rate, int channels) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        int data = samples.length * 2;
        // Writes a PCM format code of 1 and a 16-byte fmt chunk. The RIFF size is 36 plus the data
        // bytes. For 44100 Hz stereo, the byte rate is 176400 and each frame is 4 bytes.
        header.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * channels * 2).putShort((short) (channels * 2))
                .putShort((short) 16).put("data".getBytes()).putInt(data);
        ByteBuffer body = ByteBuffer.allocate(data).order(ByteOrder.LITTLE_ENDIAN);
        // The body buffer is little-endian, matching the header, so the samples are stored in the
        // byte order WAV expects.
        body.asShortBuffer().put(samples);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(header.array());
            out.write(body.array());
        }
    }
}
