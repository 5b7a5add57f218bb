/*
 * Frames are pushed in by the caller. start builds the AVC encoder, its surface and a muxer
 * writing to outputPath plus ".video". Each onFrameRendered stamps, posts and drains one frame;
 * stop drains to end of stream, closes everything, then muxes the song's AAC beside the video or
 * renames the video to outputPath. Frames given before start, or after a failed start, are ignored
 * because surface is null.
 */
package slideshow.export;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import media.kit.video.save.slideshow.export.ExportProgress;
import org.aurona.audioutils.jninative.AudioComposeItem;
import org.aurona.audioutils.jninative.AudioConvertParam;
import org.cynefen.slideshow.save.VideoConfig;
import slideshow.audio.AudioMixer;

/**
 * The image path's MP4 writer (VideoConverter): VideoFilterRenderer draws each picture into its
 * encoder surface, one frame at VideoConfig's rate each. stop ends the video; with a song, the
 * song (cut, from the offset on, repeated when it loops) is mixed to the video's length, encoded
 * as AAC and muxed beside it.
 */
public class Renderer extends ExporterBase {
    private final String outputPath;
    private final String videoPath;
    private String audioPath;
    private int audioStart;
    private int audioEnd;
    private int audioOffset;
    private float audioVolume = 1f;
    private boolean audioLoop;
    private ExportProgress.Listener listener;
    private MediaCodec encoder;
    private EncoderInputSurface surface;
    private MediaMuxer muxer;
    private int videoTrack = -1;
    /**
     * Counts onFrameRendered calls after start; it sets both each frame's time and the final
     * length.
     */
    private long frames;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public Renderer(String outputPath) {
        this.outputPath = outputPath;
        // The video goes to a side file first, so the song can be muxed into the real output path
        // afterwards.
        this.videoPath = outputPath + ".video";
    }

    /** The song and its span (ms); the sixth argument is not used here. */
    public void setup(String audioPath, int start, int end, int offset, float volume, boolean unused, boolean loop) {
        this.audioPath = audioPath;
        this.audioStart = start;
        this.audioEnd = end;
        this.audioOffset = offset;
        this.audioVolume = volume;
        this.audioLoop = loop;
    }

    public void setListener(ExportProgress.Listener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", VideoConfig.videoWidth, VideoConfig.videoHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // 4 * 1024 * 1024 is 4,194,304 bits per second; an I-frame interval of 1 asks for a
            // key frame every second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 4 * 1024 * 1024);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoConfig.frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = new EncoderInputSurface(encoder.createInputSurface());
            encoder.start();
            muxer = new MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // A failure drops whatever was built, so isReady and hasEncoder report false and later
            // frames are ignored.
            destroy();
        }
    }

    public boolean isReady() {
        return encoder != null;
    }

    @Override
    public boolean hasEncoder() {
        return encoder != null;
    }

    @Override
    public boolean prepareInputSurface() {
        if (surface == null) {
            return false;
        }
        surface.makeCurrent();
        return true;
    }

    @Override
    public void onFrameRendered() {
        if (surface == null) {
            return;
        }
        // Times grow by one frame period: at 30 fps, frame 3 is stamped 3 * 1,000,000,000 / 30 =
        // 100,000,000 ns.
        surface.setPresentationTime(frames * 1000000000L / VideoConfig.frameRate);
        surface.swapBuffers();
        frames++;
        drain(false);
    }

    private void drain(boolean end) {
        // Only polls that return no buffer count as idle. Each waits up to 10 ms, so mid-stream at
        // most two empty polls are spent, and at the end up to fifty, about half a second, for the
        // last output.
        for (int idle = 0; idle < (end ? 50 : 2); ) {
            int index = encoder.dequeueOutputBuffer(info, 10000);
            // The muxer can start only once the encoder reports its output format, and the track
            // is added once; a later format change counts as idle.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && videoTrack < 0) {
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config buffers are skipped because their data already travels in the
                // format given to addTrack; nothing is written before the track exists.
                if (info.size > 0 && videoTrack >= 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer data = encoder.getOutputBuffers()[index];
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(videoTrack, data, info);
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

    /** Ends the video, adds the song, and leaves the file at the output path. */
    public void stop() {
        if (encoder == null) {
            return;
        }
        encoder.signalEndOfInputStream();
        drain(true);
        // The length comes from the frame count: 90 frames at 30 fps give 3000 ms, the span the
        // song is mixed to.
        int durationMs = (int) (frames * 1000 / VideoConfig.frameRate);
        // destroy stops the muxer when a track was added, finishing the side file, so it must run
        // before addSong reads that file.
        destroy();
        // Without a song, or when mixing or muxing it fails, the video file is moved to the output
        // path as it is.
        if (audioPath == null || !addSong(durationMs)) {
            new File(videoPath).renameTo(new File(outputPath));
        }
        // After a rename this finds nothing to delete; after a successful addSong it removes the
        // side file.
        new File(videoPath).delete();
        if (listener != null) {
            listener.onProgress(1f);
        }
    }

    /** Muxes the video file and the song's AAC into the output; false when either cannot be read. */
    private boolean addSong(int durationMs) {
        String wav = outputPath + ".wav";
        AudioConvertParam param = new AudioConvertParam();
        AudioComposeItem item = new AudioComposeItem();
        item.fileName = audioPath;
        item.composeStartMs = audioOffset;
        item.audioVolume = audioVolume;
        item.mCutStartMs = audioStart;
        item.mCutEndMs = audioEnd;
        item.isRepeat = audioLoop;
        param.audioList.add(item);
        param.outputFileName = wav;
        param.durationMs = durationMs;
        // No listener is set and the mix runs on this thread, so a failed mix shows only as a
        // missing or unreadable WAV, which the catch turns into false.
        new AudioMixer(null, param, null).mix();
        MediaExtractor video = new MediaExtractor();
        MediaMuxer out = null;
        try (FileInputStream in = new FileInputStream(wav)) {
            List<ByteBuffer> samples = new ArrayList<>();
            List<MediaCodec.BufferInfo> infos = new ArrayList<>();
            MediaFormat aac = encodeAac(in, samples, infos);
            video.setDataSource(videoPath);
            video.selectTrack(0);
            out = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoOut = out.addTrack(video.getTrackFormat(0));
            int audioOut = out.addTrack(aac);
            out.start();
            // One buffer of 1 << 20, or 1,048,576 bytes, is reused for every video sample; each
            // sample is written before the next read.
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo sample = new MediaCodec.BufferInfo();
            for (int size; (size = video.readSampleData(buffer, 0)) >= 0; video.advance()) {
                sample.set(0, size, video.getSampleTime(), video.getSampleFlags());
                out.writeSampleData(videoOut, buffer, sample);
            }
            // The audio was encoded in full beforehand and goes in after all video samples, each
            // with its copied timing.
            for (int i = 0; i < samples.size(); i++) {
                out.writeSampleData(audioOut, samples.get(i), infos.get(i));
            }
            out.stop();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            video.release();
            if (out != null) {
                out.release();
            }
            new File(wav).delete();
        }
    }

    /** AAC-LC, 44.1 kHz stereo, of the WAV's samples; the encoded frames are kept in order. */
    private static MediaFormat encodeAac(FileInputStream wav, List<ByteBuffer> samples, List<MediaCodec.BufferInfo> infos) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        MediaCodec codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Skips 44 bytes, the header of a plain PCM WAV, so only samples reach the encoder.
            wav.skip(44);
            MediaFormat outFormat = null;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long bytes = 0;
            boolean inputDone = false;
            for (int idle = 0; idle < 100; ) {
                int in = inputDone ? -1 : codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buffer = codec.getInputBuffers()[in];
                    buffer.clear();
                    // The chunk is at most the whole cleared input buffer; a short read queues
                    // only the bytes read.
                    byte[] chunk = new byte[buffer.remaining()];
                    int read = wav.read(chunk);
                    if (read <= 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        buffer.put(chunk, 0, read);
                        // The time comes from bytes read, at 4 bytes per 44.1 kHz stereo 16-bit
                        // frame: 176,400 bytes map to 1,000,000 us.
                        codec.queueInputBuffer(in, 0, read, bytes * 1000000L / (44100 * 4), 0);
                        bytes += read;
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outFormat = codec.getOutputFormat();
                } else if (out >= 0) {
                    // Any output resets idle. idle grows only after input is done and a poll
                    // returns nothing, so 100 such polls of up to 10 ms end the loop.
                    idle = 0;
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer data = codec.getOutputBuffers()[out];
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        // The codec reuses its buffer after release, so each frame is copied into
                        // its own buffer. flip readies the copy for reading from position 0,
                        // matching offset 0 in the copied info.
                        samples.add(ByteBuffer.allocate(info.size).put(data));
                        samples.get(samples.size() - 1).flip();
                        MediaCodec.BufferInfo copy = new MediaCodec.BufferInfo();
                        copy.set(0, info.size, info.presentationTimeUs, info.flags);
                        infos.add(copy);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (inputDone) {
                    idle++;
                }
            }
            if (outFormat == null) {
                // Without a format the AAC track cannot be added, so this makes addSong return
                // false.
                throw new IOException("the AAC encoder gave no format");
            }
            return outFormat;
        } finally {
            codec.release();
        }
    }

    /** Releases the encoder, its surface and the video muxer; nothing is kept. */
    public void destroy() {
        if (encoder != null) {
            try {
                // stop can throw when the encoder never started, as after a failed start; release
                // still runs.
                encoder.stop();
            } catch (RuntimeException ignored) {
            }
            encoder.release();
            encoder = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (muxer != null) {
            try {
                // The muxer is stopped only when a track was added, which is also when it was
                // started; stopping a muxer that never started throws.
                if (videoTrack >= 0) {
                    muxer.stop();
                }
            } catch (RuntimeException ignored) {
            }
            muxer.release();
            muxer = null;
        }
    }
}
