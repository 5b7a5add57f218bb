package meltavik.best.libfacestickercamera.util.encoder;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One track of a MediaMuxerWrapper recording, pushed from a media file (EncoderMode.MEDIA_PUSH). The tracks
 * are compressed MPEG audio frames (what the recorder writes and what songs are), so they are copied frame
 * by frame, timed from their headers; an ID3v2 tag and bytes that are no frame are skipped.
 */
public abstract class MediaEncoder {

    /** Told when an encoder has pushed all its frames. */
    public interface Listener {
        void onStopped(MediaEncoder encoder);
    }

    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG-1 layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG-1 layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG-2/2.5 layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG-2/2.5 layers II, III

    final Listener listener;
    final EncoderMode mode;
    final String path;
    private byte[] data;
    /** Per frame: offset, length and start time in microseconds. */
    private final List<long[]> frames = new ArrayList<>();
    private long durationUs;

    MediaEncoder(MediaMuxerWrapper muxer, Listener listener, EncoderMode mode, String path) {
        this.listener = listener;
        this.mode = mode;
        this.path = path;
        muxer.addEncoder(this);
    }

    /** Reads the source file's frames. */
    void prepare() throws IOException {
        File file = new File(path);
        data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | data[9] & 0x7F);
        }
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xFF, b2 = data[pos + 2] & 0xFF;
            int version = b1 >> 3 & 3, layer = 4 - (b1 >> 1 & 3), bitrate = b2 >> 4, rate = b2 >> 2 & 3;
            if ((data[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || layer == 4
                    || bitrate == 0 || bitrate == 15 || rate == 3) {
                pos++;
                continue;
            }
            int sampleRate = new int[]{44100, 48000, 32000}[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int kbps = BITRATES[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][bitrate - 1] * 1000;
            int padding = b2 >> 1 & 1;
            int samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
            int length = layer == 1 ? (12 * kbps / sampleRate + padding) * 4 : samples / 8 * kbps / sampleRate + padding;
            if (pos + length > data.length) {
                break;
            }
            frames.add(new long[]{pos, length, durationUs});
            durationUs += samples * 1000000L / sampleRate;
            pos += length;
        }
    }

    long durationMs() {
        return durationUs / 1000;
    }

    /**
     * Writes the frames that start at fromMs or later, for at most lengthMs; returns the ms written.
     */
    long writeTo(OutputStream out, long fromMs, long lengthMs) throws IOException {
        long firstUs = -1, endUs = 0;
        for (int i = 0; i < frames.size(); i++) {
            long[] frame = frames.get(i);
            if (frame[2] < fromMs * 1000) {
                continue;
            }
            if (firstUs < 0) {
                firstUs = frame[2];
            }
            if (frame[2] - firstUs >= lengthMs * 1000) {
                break;
            }
            out.write(data, (int) frame[0], (int) frame[1]);
            endUs = i + 1 < frames.size() ? frames.get(i + 1)[2] : durationUs;
        }
        return firstUs < 0 ? 0 : (endUs - firstUs) / 1000;
    }

    void stop() {
        data = null;
        listener.onStopped(this);
    }
}
