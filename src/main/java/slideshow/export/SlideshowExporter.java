/*
 * Renders a slideshow of video clips and still items into an MP4 file using Android MediaCodec and
 * MediaMuxer. start configures a SlideEngine, then either calls startExport directly or runs a
 * VideoPrecomputer first. startExport builds the AVC encoder, its EGL input surface, a
 * VideoFilterRenderer and, when any audio source exists, an AAC encoder. The export then moves
 * forward by sending numbered messages to an ExportHandler, and the package-private stages such as
 * nextSegment, startTransition, mixAudio and feedAudio each end by sending the next message. Every
 * drawn frame is stamped with totalTimeUs + segmentTimeUs. Audio from a mixed WAV, or silence, is
 * written only up to the last written video timestamp.
 */
package slideshow.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import slideshow.audio.AudioMixer;
import slideshow.audio.TempFileNamer;
import app.slideshow.control.SlideEngine;
import app.slideshow.control.SlideShowManager;
import slideshow.gif.GifOverlay;
import slideshow.overlay.ImageOverlay;
import app.video.slideshow.config.ConfigBuilder;
import app.video.slideshow.config.model.ConfigItem;
import app.video.slideshow.config.model.ConfigModel;
import slideshow.theme.util.JsonConfigLoader;

import com.cynefen.slideshow.save.VideoGif;
import com.cynefen.videoeditor.resouce.InputRes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.aurona.audioutils.jninative.AudioComposeItem;
import org.aurona.audioutils.jninative.AudioConvertParam;
import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.core.GPURenderer;
import org.galmerix.lib.filter.gpu.render.RenderFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.video.VideoFilterRenderer;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.save.VideoImage;
import org.cynefen.slideshow.trans.TransRes;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * Acts as the renderer's RenderListener. onFrameUpdate and onFrameRendered are its per-frame
 * callbacks, and setSurfaceTexture receives the texture that each clip decoder renders into.
 */
public class SlideshowExporter extends ExporterBase implements VideoFilterRenderer.RenderListener {
    /**
     * Created on the first addGifFilter call and added again to every later filter chain. seekGif
     * moves it only when gifs is non-empty.
     */
    private GifOverlay gifOverlay;
    /**
     * Set once setupEncoder succeeds, and cleared when a decoder fails to start. drainVideo does
     * nothing while it is false.
     */
    private boolean videoReady;
    private String sourcePath;
    private String outputPath;
    /**
     * Source duration in ms, read from metadata. trimLength, just below, is endMs - startMs and is
     * the divisor for clip progress in onFrameUpdate.
     */
    int duration;
    int trimLength;
    boolean trimmed;
    /**
     * Trim window of the current clip in ms. endMs -1 means no upper limit in feedInput, which
     * compares it with sample times in microseconds.
     */
    int startMs;
    int endMs;
    private MediaExtractor extractor;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private MediaFormat videoFormat;
    private MediaFormat encoderFormat;
    MediaCodec audioEncoder;
    MediaFormat audioFormat;
    private MediaMuxer muxer;
    /**
     * Set only in drainVideo, once the video track and possibly the audio track are added. Neither
     * drain writes a sample before it is set.
     */
    private boolean muxerStarted;
    /**
     * -1 means the track has not been added to the muxer; releaseAll resets both indexes to -1.
     */
    private int videoTrack;
    private int audioTrack;
    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    /**
     * EGL surface that feeds the video encoder. makeInputCurrent binds it before drawing, and
     * swapBuffers hands a frame to the encoder.
     */
    private EncoderInputSurface inputSurface;
    private MediaCodec.BufferInfo videoBufferInfo;
    private MediaCodec.BufferInfo audioBufferInfo;
    /**
     * Guards adding tracks and starting the muxer. drainAudio calls notifyAll on it once the audio
     * output format is known.
     */
    final Object lock;
    /**
     * Cleared by stop from any thread. The feed, drain and draw loops test it and stop, most of
     * them sending 277.
     */
    volatile boolean running;
    /**
     * While false, a tag 1 progress report only resets startProgress to 0.
     */
    volatile boolean prepared;
    long baseNanos;
    /**
     * -1 until a decoded frame at or after startMs arrives. During warm-up it follows each skipped
     * frame, so clip time starts at the first shown frame.
     */
    long firstVideoPts;
    /**
     * Presentation time in microseconds of the most recent decoded frame. Together with
     * firstVideoPts it gives the elapsed clip time.
     */
    long currentPts;
    VideoFilterRenderer videoRenderer;
    List<GPUImageFilter> filterList;
    FilterChain filterChain;
    RenderFilter renderer;
    ImageOverlay imageFilter;
    ArrayList<SpecialEffectRes> effects;
    ArrayList<VideoImage> images;
    /**
     * Rebuilt on every updateImages call from images whose time window contains the current
     * position.
     */
    List<VideoImage> visibleImages;
    Context context;
    boolean hasAudio;
    /**
     * Number of audio sources: 1 for music, or, with no music, the video inputs that have an audio
     * track. Any value above 0 creates the AAC encoder.
     */
    int audioCount;
    String audioPath;
    /**
     * Music cut window in ms. The constructor shortens it so its length never exceeds the timeline
     * duration.
     */
    int audioCutStartMs;
    int audioCutEndMs;
    int audioLength;
    int audioDurationMs;
    float audioVolume;
    int sourceIndex;
    boolean audioRepeat;
    /**
     * Layout mode of the current item. In setupEncoder, 2 selects centre crop and 3 to 6 use the
     * background colour; openSource computes cropRect for 3 to 7.
     */
    int transMode;
    boolean transReverse;
    int transDuration;
    int bgColor;
    int cropMode;
    ArrayList<InputRes> inputs;
    SlideShowManager timeline;
    VideoConvertParam params;
    String configDir;
    int configFlag;
    ConfigBuilder configBuilder;
    int sourceWidth;
    int sourceHeight;
    int rotation;
    int outWidth;
    int outHeight;
    ExportListener listener;
    int inputRetries;
    boolean inputEnded;
    boolean outputEnded;
    /**
     * Share of the progress scale given to video encoding: 1.0 without audio, 0.7 with audio.
     * fadeRange (0.3 with audio) is the share left for audio work.
     */
    float baseVolume;
    float fadeRange;
    /**
     * Part of fadeRange that tag 1 progress can fill; tag 2 fills the rest.
     */
    float fadeIn;
    float fadeOut;
    /**
     * Warm-up counter for decodeFrames. It is -1 outside clip decoding and counts skipped frames
     * up to warmupCount. It becomes warmupCount + 1 once frames are shown, and onFrameUpdate draws
     * only at warmupCount or more.
     */
    int pendingFrames;
    /**
     * Normalized left, top, right and bottom of the fitted clip inside the output, computed by
     * openSource for transMode 3 to 7. The default covers the whole frame.
     */
    float[] cropRect;
    /**
     * Number of decoded frames at or after startMs that are skipped before a clip's timing starts.
     */
    int warmupCount;
    boolean stopped;
    /**
     * Consecutive empty encoder polls in drainVideo. It carries over between calls and is reset by
     * any real buffer or format event, and before each still-frame draw.
     */
    int idleCount;
    long lastTime;
    int ignoredCount;
    /**
     * Highest video presentation time written so far, in microseconds. Audio samples beyond it are
     * discarded, so the audio track never runs past the written video.
     */
    long maxAudioPts;
    int outIdle;
    /**
     * Last audio pts written. Each later sample must be strictly greater, so the muxer receives
     * increasing timestamps.
     */
    long lastWrittenPts;
    boolean audioDone;
    /**
     * onFrameRendered swaps the input surface only while this is true, so frames drawn while it is
     * false never reach the encoder.
     */
    boolean frameReady;
    private ArrayList<ParticleTrack> particles;
    Handler handler;
    int segmentIndex;
    /**
     * segmentTimeUs is the time inside the current segment and totalTimeUs is the sum of the
     * finished segments, both in microseconds. Their sum stamps every frame.
     */
    long segmentTimeUs;
    long totalTimeUs;
    SlideEngine slideEngine;
    /**
     * 0 while a video clip is being decoded, 1 for still items, transitions and setup.
     * onFrameRendered reads decoder time and requests more decoding only in phase 0.
     */
    int phase;
    /**
     * When set, drainVideo discards encoded video and flushes the encoder, and onFrameRendered
     * reposts a RetryRunnable up to 10 times.
     */
    boolean finishing;
    boolean flushed;
    int retries;
    float aspectRatio;
    boolean started;
    boolean hasDecoded;
    int emptyReads;
    int idleReads;
    /**
     * Selects the audio source in feedAudio: 2 streams the mixed WAV file, and any other value
     * feeds silence.
     */
    volatile int state;
    /**
     * Path of the WAV that mixAudio asks the AudioMixer to write and that feedAudioFile later
     * reads.
     */
    String audioTempPath;
    boolean unused;
    Object audioLock;
    AudioMixer audioMixer;
    long pendingPts;
    long lastProgressTime;
    float startProgress;
    private List<FunctionFilterHelper> functionHelpers;
    private List<VideoGif> gifs;

    /**
     * Copies the export parameters and settles the music window and the theme before anything
     * starts. With a null param it returns after the defaults, leaving timeline null, so start
     * sends 277 immediately.
     */
    public SlideshowExporter(Context ctx, VideoConvertParam param) {
        this.videoReady = false;
        this.sourcePath = null;
        this.outputPath = null;
        this.duration = 0;
        this.trimLength = 0;
        this.trimmed = false;
        this.startMs = 0;
        this.endMs = -1;
        this.extractor = null;
        this.decoder = null;
        this.encoder = null;
        this.videoFormat = null;
        this.encoderFormat = null;
        this.audioEncoder = null;
        this.audioFormat = null;
        this.muxer = null;
        this.muxerStarted = false;
        this.videoTrack = -1;
        this.audioTrack = -1;
        this.surfaceTexture = null;
        this.inputSurface = null;
        // Reused for every dequeue; each drain reads offset, size, flags and pts from it right
        // after the call.
        this.videoBufferInfo = new MediaCodec.BufferInfo();
        this.audioBufferInfo = new MediaCodec.BufferInfo();
        this.lock = new Object();
        this.running = false;
        this.prepared = false;
        this.baseNanos = 0;
        this.firstVideoPts = -1;
        this.currentPts = 0;
        this.videoRenderer = null;
        this.filterList = null;
        this.filterChain = null;
        this.renderer = null;
        this.imageFilter = null;
        this.effects = null;
        this.images = null;
        this.visibleImages = null;
        this.context = null;
        this.hasAudio = false;
        this.audioCount = 0;
        this.audioPath = null;
        this.audioCutStartMs = 0;
        this.audioCutEndMs = 0;
        this.audioLength = 0;
        this.audioDurationMs = 0;
        this.audioVolume = 1.0f;
        this.sourceIndex = 0;
        this.audioRepeat = false;
        this.transMode = 1;
        this.transReverse = false;
        this.transDuration = 20;
        this.bgColor = Color.BLACK;
        this.cropMode = 0;
        this.inputs = null;
        this.timeline = null;
        this.params = null;
        this.configDir = null;
        this.configFlag = 0;
        this.configBuilder = null;
        this.sourceWidth = 0;
        this.sourceHeight = 0;
        this.rotation = 0;
        this.outWidth = 0;
        this.outHeight = 0;
        this.listener = null;
        this.inputRetries = 0;
        this.inputEnded = false;
        this.outputEnded = false;
        this.baseVolume = 1.0f;
        this.fadeRange = 0.0f;
        this.fadeIn = 0.4f;
        this.fadeOut = 0.6f;
        this.pendingFrames = 0;
        // Left, top, right, bottom in 0..1, covering the full frame until openSource fits a clip.
        this.cropRect = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
        this.warmupCount = 2;
        this.stopped = false;
        this.idleCount = 0;
        this.lastTime = 0;
        this.ignoredCount = 0;
        this.maxAudioPts = -1;
        this.outIdle = 0;
        this.lastWrittenPts = -1;
        this.audioDone = false;
        this.frameReady = false;
        this.particles = null;
        this.handler = new ExportHandler(this);
        this.segmentIndex = 0;
        this.segmentTimeUs = 0;
        this.totalTimeUs = 0;
        this.slideEngine = null;
        // Not the video phase until a clip starts: setupEncoder's first draw must not decode
        // (with no source that asks for the next segment a second time).
        this.phase = 1;
        this.finishing = false;
        this.flushed = false;
        this.retries = 0;
        this.aspectRatio = 1.0f;
        this.started = false;
        this.hasDecoded = false;
        this.emptyReads = 0;
        this.idleReads = 0;
        this.state = -1;
        this.audioTempPath = null;
        this.unused = false;
        this.audioLock = new Object();
        this.audioMixer = null;
        this.pendingPts = -1;
        this.lastProgressTime = 0;
        this.startProgress = -1.0f;
        this.context = ctx;
        this.params = param;
        if (this.params == null) {
            return;
        }
        this.inputs = this.params.inputResList;
        this.timeline = new SlideShowManager();
        this.timeline.setResources(this.inputs);
        this.sourcePath = null;
        this.outputPath = this.params.outputPath;
        this.startMs = 0;
        this.endMs = -1;
        this.effects = this.params.specialEffects;
        this.particles = this.params.particleTracks;
        this.functionHelpers = this.params.functionFilterHelpers;
        this.videoReady = false;
        this.images = this.params.overlayImages;
        this.gifs = this.params.gifList;
        this.outWidth = this.params.width;
        this.outHeight = this.params.height;
        this.audioPath = this.params.musicPath;
        Log.e("tag", "  " + this.params.musicPath + "  " + this.params.musicStartMs + "  " + this.params.musicEndMs);
        // A music path whose file is missing is cleared here. The constructor, setupEncoder and
        // mixAudio then all treat the export as having no music.
        if (this.audioPath != null) {
            try {
                if (!new File(this.audioPath).exists()) {
                    this.audioPath = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (this.audioPath != null) {
                this.hasAudio = true;
            } else {
                this.hasAudio = false;
            }
            this.audioCutStartMs = this.params.musicStartMs;
            this.audioCutEndMs = this.params.musicEndMs;
            this.sourceIndex = this.params.musicIndex;
            this.audioDurationMs = this.params.musicDurationMs;
            this.audioVolume = this.params.musicVolume;
            this.audioRepeat = this.params.musicRepeat == 1;
            // An end of -1 means the whole track: a duration of 60000 with a start of 5000 gives a
            // length of 55000.
            if (this.audioCutEndMs == -1) {
                this.audioCutEndMs = this.audioDurationMs;
            }
            this.audioLength = this.audioCutEndMs - this.audioCutStartMs;
            int t = this.timeline.updateTotalDuration();
            // A window longer than the timeline is cut to fit. Start 5000, length 55000 and a
            // 30000 ms timeline give an end of 35000. A total of 0 or 1 leaves the window
            // unchanged.
            if (t > 1 && this.audioLength > t) {
                this.audioCutEndMs = this.audioCutStartMs + t;
                this.audioLength = this.audioCutEndMs - this.audioCutStartMs;
            }
            Log.e("tag", "  " + this.params.musicPath + "  " + this.params.musicStartMs + "  " + this.params.musicEndMs);
        }
        this.configDir = this.params.themeDir;
        this.configFlag = this.params.themeLocation;
        if (!TextUtils.isEmpty(this.configDir)) {
            // config.json is read from themeDir. themeLocation 0 is passed as true both here and
            // to ConfigBuilder.init.
            ConfigModel model = JsonConfigLoader.load(this.context, this.configDir + File.separator + "config.json", this.configFlag == 0, ConfigModel.class);
            if (model != null) {
                // The theme applies only when the supported version is at least the model's
                // minVersion. Otherwise no ConfigBuilder is created and the timeline gets no
                // theme.
                if (ConfigBuilder.SUPPORTED_VERSION >= model.minVersion) {
                    this.configBuilder = new ConfigBuilder();
                    this.configBuilder.init(this.context, model, this.configDir, this.configFlag == 0);
                    ConfigModel result = this.configBuilder.model;
                    if (result != null) {
                        List<ConfigItem> transList = result.items;
                        if (transList != null && this.inputs != null) {
                            // Each input's transItem, and its TransRes's themeItem, is linked to
                            // the first config item with the same index. Negative indexes stay
                            // unlinked.
                            for (InputRes res : this.inputs) {
                                if (res.transIndex >= 0) {
                                    for (ConfigItem cItem : transList) {
                                        if (res.transIndex == cItem.index) {
                                            res.transItem = cItem;
                                            break;
                                        }
                                    }
                                }
                                TransRes tres = res.getTransRes();
                                if (tres != null && tres.themeIndex >= 0) {
                                    for (ConfigItem cItem : transList) {
                                        if (tres.themeIndex == cItem.index) {
                                            tres.themeItem = cItem;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    this.timeline.setTheme(this.configBuilder);
                }
            }
        }
    }

    /**
     * Estimates an AVC bitrate as width × height × frameRate × 0.07 × 5.8, then rounds up to a
     * multiple of 64. A raw 1000 becomes 1024, and a value already divisible by 64 is kept.
     * setupEncoder uses it only when params.bitRate is 0 or less.
     */
    private int calcBitrate(int width, int height) {
        int sdkInt = Build.VERSION.SDK_INT;
        int bitrate = (int) (width * height * this.params.frameRate * 1.0f * 0.07f * 5.8f);
        if (bitrate % 64 != 0) {
            return bitrate + (64 - bitrate % 64);
        }
        return bitrate;
    }

    /**
     * Maps one stage's progress to a single overall value for the listener, dropping any call
     * within 300 ms of the last report. Tag 0 (video) gives baseVolume × fraction. Tag 1 covers
     * the first fadeIn part of fadeRange, measured from a baseline fraction. Other positive tags
     * fill the rest. With audio, video at 0.5 reports 0.35, and tag 2 at 0.5 with no tag 1 history
     * reports 0.7 + 0.5 × 0.3 = 0.85.
     */
    private void reportProgress(int tag, float fraction) {
        if (this.listener != null) {
            long now = System.currentTimeMillis();
            if (now - this.lastProgressTime > 300) {
                this.lastProgressTime = now;
                // Fractions are clamped to 0..1, so an overshoot such as 1.02 reports as 1.
                float vp = fraction < 0.0f ? 0.0f : fraction > 1.0f ? 1.0f : fraction;
                float total;
                if (tag > 0) {
                    float scaled;
                    if (tag == 1) {
                        // Before prepared is set, tag 1 only marks startProgress as 0. The first
                        // tag 1 fraction after preparation then becomes the baseline.
                        if (!this.prepared) {
                            this.startProgress = 0.0f;
                            return;
                        }
                        if (this.startProgress == 0.0f) {
                            this.startProgress = vp;
                        }
                        // Example: startProgress 0.2 and fraction 0.6 give (0.4 / 0.8) × 0.4 =
                        // 0.2, so with audio the total is 0.7 + 0.2 × 0.3 = 0.76.
                        scaled = (vp - this.startProgress) / (1.0f - this.startProgress) * this.fadeIn;
                        total = this.baseVolume + scaled * this.fadeRange;
                    } else {
                        float offset = 0.0f;
                        // Once a tag 1 baseline exists, tag 2 is lifted by an offset:
                        // startProgress 0.2 gives 0.4 × 0.8 = 0.32, so fraction 0 maps to 0.32 of
                        // fadeRange.
                        if (this.startProgress > 0.0f) {
                            offset = this.fadeIn * (1.0f - this.startProgress);
                        }
                        scaled = vp * (1.0f - offset) + offset;
                        total = this.baseVolume + scaled * this.fadeRange;
                    }
                } else {
                    total = this.baseVolume * vp;
                }
                this.listener.onProgress(total);
            }
        }
    }

    private void seekGif(long timeMs) {
        if (this.gifs != null && this.gifOverlay != null && this.gifs.size() > 0) {
            this.gifOverlay.setPlayTime(timeMs);
        }
    }

    /**
     * Static bridge to the private, throttled reportProgress for callers outside this class.
     */
    static void dispatchProgress(SlideshowExporter exporter, int tag, float fraction) {
        exporter.reportProgress(tag, fraction);
    }

    /**
     * Queues one compressed sample into the decoder and returns true once end of stream has been
     * queued. While the decoder has no free input buffer it returns false, up to 50 times in a
     * row, so decodeFrames can drain output in between. Samples at or after endMs end the stream:
     * endMs 5000 stops at the first sample with pts of 5,000,000 µs or more.
     */
    private boolean feedInput(MediaExtractor extractor, MediaCodec decoder) {
        ByteBuffer[] inputBuffers = decoder.getInputBuffers();
        int index;
        while (true) {
            if (!this.running) {
                return false;
            }
            // Waits up to 10 ms for an input buffer.
            index = decoder.dequeueInputBuffer(10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                this.inputRetries++;
                if (this.inputRetries <= 50) {
                    return false;
                }
                break;
            }
            // A buffer was obtained, so the run of busy polls is reset.
            this.inputRetries = 0;
            int size = extractor.readSampleData(inputBuffers[index], 0);
            long trackPts = extractor.getSampleTime();
            if (decoder != this.decoder) {
                continue;
            }
            if (this.endMs == -1 || trackPts < this.endMs * 1000L) {
                if (size >= 0) {
                    decoder.queueInputBuffer(index, 0, size, trackPts, extractor.getSampleFlags());
                }
                // The stream ends only when the extractor has no next sample and this read
                // returned nothing. A final sample with data is queued normally, and the next call
                // queues the end.
                boolean ended = !extractor.advance() && size < 0;
                if (ended) {
                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                return ended;
            }
            break;
        }
        decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        return true;
    }

    /**
     * Opens a type-0 item for decoding and fills in the per-clip state. Returns false for other
     * types, a missing file, no video track, or a missing duration or size. The previous decoder
     * is released first. The renderer's rotation is set from metadata, so videoRenderer must
     * already exist, as setupEncoder ensures.
     */
    private boolean openSource(InputRes item) {
        try {
            this.videoFormat = null;
            if (this.decoder != null) {
                try {
                    this.decoder.stop();
                    this.decoder.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    this.decoder = null;
                }
            }
            if (item == null || item.type != 0) {
                return false;
            }
            this.sourcePath = item.name;
            if (!new File(this.sourcePath).exists()) {
                return false;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(this.sourcePath);
                // Negative rotation is treated as 0.
                String hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                // A missing METADATA_KEY_HAS_VIDEO value, or "no", rejects the item before
                // anything else is read.
                if (hasVideo == null || "no".equalsIgnoreCase(hasVideo)) {
                    return false;
                }
                String str1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (str1 == null || TextUtils.isEmpty(str1)) {
                    this.duration = 0;
                } else {
                    this.duration = Integer.parseInt(str1);
                }
                str1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (str1 == null || TextUtils.isEmpty(str1)) {
                    this.sourceHeight = 0;
                } else {
                    this.sourceHeight = Integer.parseInt(str1);
                }
                str1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                if (str1 == null || TextUtils.isEmpty(str1)) {
                    this.sourceWidth = 0;
                } else {
                    this.sourceWidth = Integer.parseInt(str1);
                }
                str1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (str1 == null || TextUtils.isEmpty(str1)) {
                    this.rotation = 0;
                } else {
                    this.rotation = Integer.parseInt(str1);
                }
                // Duration, width and height must all be known; a zero or absent value rejects the
                // clip.
                if (this.duration == 0 || this.sourceWidth == 0 || this.sourceHeight == 0) {
                    return false;
                }
                if (this.rotation < 0) {
                    this.rotation = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                retriever.release();
            }
            // endTime -1 means to the end of the source. A trim of 1000 to 4000 gives trimLength
            // 3000, and a window under 1 ms is rejected.
            this.startMs = (int) item.startTime;
            this.endMs = (int) item.endTime;
            if (this.endMs == -1) {
                this.endMs = this.duration;
            }
            this.trimLength = this.endMs - this.startMs;
            if (this.trimLength < 1) {
                return false;
            }
            // trimmed stays true unless the window is exactly 0 to the full duration.
            this.trimmed = true;
            if (this.startMs == 0 && this.endMs == this.duration) {
                this.trimmed = false;
            }
            if (this.extractor != null) {
                try {
                    this.extractor.release();
                } catch (Exception e2) {
                } finally {
                    this.extractor = null;
                }
            }
            // A fresh extractor for each clip. If setDataSource throws, it is released and set to
            // null, and the check below returns false.
            this.extractor = new MediaExtractor();
            try {
                this.extractor.setDataSource(this.sourcePath);
            } catch (Exception ex2) {
                ex2.printStackTrace();
                try {
                    this.extractor.release();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                } finally {
                    this.extractor = null;
                }
            }
            if (this.extractor == null) {
                return false;
            }
            this.videoFormat = null;
            // Loops over every track; when there are several video tracks, the format of the last
            // one is kept for the decoder.
            for (int i = 0; i < this.extractor.getTrackCount(); i++) {
                MediaFormat format = this.extractor.getTrackFormat(i);
                if (format.getString("mime").startsWith("video/")) {
                    this.extractor.selectTrack(i);
                    this.videoFormat = format;
                }
            }
            if (this.videoFormat == null) {
                try {
                    this.extractor.release();
                } catch (Exception ex4) {
                    ex4.printStackTrace();
                } finally {
                    this.extractor = null;
                }
                return false;
            }
            // Fits the rotated source inside the output and stores the margins. For a 720x1280
            // output and a 1920x1080 source, oh = 1080 × 720 / 1920 = 405. The top is (1280 - 405
            // + 2) / 2 / 1280 ≈ 0.343 and the bottom ≈ 0.657. The width is unchanged, so left is 0
            // and right is 1.
            if (this.transMode == 3 || this.transMode == 4 || this.transMode == 5 || this.transMode == 6 || this.transMode == 7) {
                int w = this.sourceWidth;
                int h = this.sourceHeight;
                // A 90 or 270 degree clip is displayed with its sides swapped, so width and height
                // trade places before fitting.
                if (this.rotation == 90 || this.rotation == 270) {
                    h = this.sourceWidth;
                    w = this.sourceHeight;
                }
                int ow = this.outWidth;
                int oh = this.outHeight;
                if (w > h) {
                    oh = (int) (h * ow * 1.0f / w);
                } else if (h != w) {
                    ow = (int) (w * oh * 1.0f / h);
                }
                if (this.outHeight != oh) {
                    this.cropRect[1] = (this.outHeight - oh + 2) / 2.0f / this.outHeight;
                } else {
                    this.cropRect[1] = 0.0f;
                }
                this.cropRect[3] = 1.0f - this.cropRect[1];
                // Modes 4 and 5 give horizontal edges in units of the output height, so the right
                // edge is outWidth / outHeight minus the left margin. For 720x1280 with no side
                // margin that is 0.5625.
                if (this.transMode != 4 && this.transMode != 5) {
                    if (this.outWidth != ow) {
                        this.cropRect[0] = (this.outWidth - ow + 2) / 2.0f / this.outWidth;
                    } else {
                        this.cropRect[0] = 0.0f;
                    }
                    this.cropRect[2] = 1.0f - this.cropRect[0];
                } else {
                    if (this.outWidth != ow) {
                        this.cropRect[0] = (this.outWidth - ow + 2) / 2.0f / this.outHeight;
                    } else {
                        this.cropRect[0] = 0.0f;
                    }
                    this.cropRect[2] = (float) this.outWidth / this.outHeight - this.cropRect[0];
                }
            }
            // Only 90, 180 and 270 map to a rotation; 0 and any other value draw unrotated.
            if (this.rotation == 90) {
                this.videoRenderer.setRotation(RotationMode.ROTATION_90);
            } else if (this.rotation == 180) {
                this.videoRenderer.setRotation(RotationMode.ROTATION_180);
            } else if (this.rotation == 270) {
                this.videoRenderer.setRotation(RotationMode.ROTATION_270);
            } else {
                this.videoRenderer.setRotation(RotationMode.NORMAL);
            }
            return true;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Static bridge to the private drainVideo for callers outside this class.
     */
    static boolean dispatchDrainVideo(SlideshowExporter exporter, boolean endOfStream) {
        return exporter.drainVideo(endOfStream);
    }

    /**
     * Moves every time-driven layer to the timeline position in ms: particles, engine time and
     * effects on the SlideEngine, then overlay images and GIFs. Each step is skipped when its list
     * is empty or the engine is missing.
     */
    private void updateFrame(int positionMs) {
        if (this.slideEngine != null && this.particles != null && this.particles.size() > 0) {
            this.slideEngine.updateParticles(positionMs);
        }
        if (this.slideEngine != null) {
            this.slideEngine.updateTime(positionMs);
        }
        if (this.slideEngine != null && this.effects != null && this.effects.size() > 0) {
            this.slideEngine.updateEffects(positionMs);
        }
        if (this.images != null && this.images.size() > 0) {
            updateImages(positionMs);
        }
        seekGif((long) positionMs);
    }

    /**
     * Draws a non-video item as a run of frames. After the engine prepares the image, up to 10
     * draws are made while the muxer has not started. Frames are then drawn every 1000 / frameRate
     * ms of segment time until playTime - transTime is passed. startTransition continues from that
     * segmentTimeUs. Ends with 274 while running, otherwise with 277, which is also sent when the
     * image cannot be prepared.
     */
    private void renderTransition(InputRes item) {
        if (this.slideEngine == null) {
            return;
        }
        if (item != null && (item.type >= 1 || item.type <= 4)) {
            this.pendingFrames = -1;
            if (!this.slideEngine.prepareImage()) {
                this.handler.sendEmptyMessage(277);
                return;
            }
            this.filterChain = this.slideEngine.getFilterChain();
            addFilters(false);
            updateFrame((int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
            this.slideEngine.setProgress(0.0f, (int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
            this.videoRenderer.setFilter(this.filterChain);
            makeInputCurrent();
            this.idleCount = 0;
            // Only the first segment sets the time origin to 0 here. Later segments keep
            // totalTimeUs as their base.
            if (this.segmentIndex == 0) {
                this.firstVideoPts = 0;
            }
            this.pendingFrames = -1;
            this.frameReady = true;
            // Setting pendingFrames past warmupCount and phase to 1 lets onFrameUpdate draw, and
            // makes onFrameRendered take its time from segmentTimeUs instead of the decoder.
            this.pendingFrames = this.warmupCount + 1;
            this.phase = 1;
            this.segmentTimeUs = 0;
            int trial = 0;
            // drainVideo starts the muxer when the encoder reports its output format, and that
            // needs encoded frames. These draws supply them with segmentTimeUs still 0, and give
            // up after 10.
            while (!this.muxerStarted && trial < 10) {
                trial++;
                makeInputCurrent();
                this.videoRenderer.draw();
            }
            // At 30 fps frameMs is 33 because of integer division. With playTime 3000 and
            // transTime 1000, realDuration is 2000: 61 frames are drawn, the last at 1980 ms, and
            // segmentTimeUs ends at 2,013,000.
            int realDuration = item.playTime - item.getTransTime();
            int frameMs = 1000 / this.params.frameRate;
            float progress = 0.0f;
            while (this.running && progress <= 1.0f) {
                progress = ((int) (this.segmentTimeUs / 1000)) * 1.0f / realDuration;
                float clamped = progress < 0.0f ? 0.0f : progress > 1.0f ? 1.0f : progress;
                this.slideEngine.setProgress(clamped, (int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
                this.idleCount = 0;
                this.videoRenderer.draw();
                this.segmentTimeUs += (long) (frameMs * 1000);
                if (this.segmentTimeUs / 1000 > realDuration) {
                    break;
                }
            }
            if (this.running) {
                this.handler.sendEmptyMessage(274);
            } else {
                this.handler.sendEmptyMessage(277);
            }
            return;
        }
        this.handler.sendEmptyMessage(273);
    }

    /**
     * Moves encoded AAC output to the muxer. Without endOfStream it returns on the first empty
     * poll, so callers can interleave it with feeding. With endOfStream it keeps polling and gives
     * up after more than 50 empty polls in a row, marking audioDone. A format change adds the
     * audio track while the muxer has not started, and wakes any thread waiting on lock.
     */
    private void drainAudio(boolean endOfStream) {
        if (this.audioDone) {
            return;
        }
        if (this.audioFormat != null && this.audioEncoder != null) {
            try {
                ByteBuffer[] buffers = this.audioEncoder.getOutputBuffers();
                int written = 0;
                int trial = 0;
                while (this.running && !this.audioDone) {
                    int index = this.audioEncoder.dequeueOutputBuffer(this.audioBufferInfo, 2000);
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        // outIdle counts consecutive empty polls across calls; any other result
                        // resets it.
                        this.outIdle++;
                        if (!endOfStream) {
                            return;
                        }
                        if (this.outIdle > 50) {
                            this.audioDone = true;
                            return;
                        }
                    } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        this.outIdle = 0;
                        // The refreshed array is not kept; the next call fetches the current one
                        // at its start.
                        this.audioEncoder.getOutputBuffers();
                        return;
                    } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        this.outIdle = 0;
                        // A started muxer accepts no new tracks, so a format change at that point
                        // is ignored.
                        if (this.muxerStarted) {
                            return;
                        }
                        synchronized (this.lock) {
                            this.audioFormat = this.audioEncoder.getOutputFormat();
                            this.audioTrack = this.muxer.addTrack(this.audioFormat);
                            if (this.audioFormat != null) {
                                this.lock.notifyAll();
                            }
                        }
                        return;
                    } else {
                        this.outIdle = 0;
                        ByteBuffer buffer = buffers[index];
                        if (buffer == null) {
                            return;
                        }
                        // Codec-config output is never written as a sample; zeroing its size skips
                        // it while the buffer is still released.
                        if ((this.audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            this.audioBufferInfo.size = 0;
                        }
                        long pts = this.audioBufferInfo.presentationTimeUs;
                        // A sample is written only if its pts lies after lastWrittenPts and no
                        // later than maxAudioPts, the last written video time. An older or
                        // repeated timestamp is dropped, and a sample past the video end marks
                        // audio as done.
                        if (this.audioBufferInfo.size != 0 && pts <= this.maxAudioPts
                                && pts > this.lastWrittenPts) {
                            if (!this.muxerStarted) {
                                return;
                            }
                            ((Buffer) buffer).position(this.audioBufferInfo.offset);
                            ((Buffer) buffer).limit(this.audioBufferInfo.offset + this.audioBufferInfo.size);
                            this.lastWrittenPts = pts;
                            this.muxer.writeSampleData(this.audioTrack, buffer, this.audioBufferInfo);
                            // The fraction is audio time over video length: 1,000,000 of 4,000,000
                            // µs gives 0.25 for tag 2.
                            reportProgress(2, this.lastWrittenPts / 1000.0f / (this.maxAudioPts / 1000.0f));
                            written = 1;
                        } else if (this.audioBufferInfo.size != 0 && pts > this.maxAudioPts) {
                            this.audioDone = true;
                        }
                        this.audioEncoder.releaseOutputBuffer(index, false);
                        if ((this.audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 || this.audioDone) {
                            return;
                        }
                        // Outside end of stream, up to 10 more buffers are drained after a write,
                        // then control returns to the feeder.
                        if (!endOfStream) {
                            if (written != 0 && trial < 10) {
                                trial++;
                                continue;
                            }
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the list of overlay images shown at positionMs; both window ends count, so an image
     * from 1000 to 3000 shows at 3000. A visible image takes its bitmap from the timeline cache,
     * or decodes its file if the cached one is missing or recycled, and caches what it decodes.
     * Images outside their window lose the bitmap reference without recycling it. Entries without
     * a path are skipped, and the overlay filter gets the new list.
     */
    private void updateImages(int positionMs) {
        if (this.visibleImages == null) {
            this.visibleImages = new ArrayList<>();
        }
        this.visibleImages.clear();
        if (this.images != null && this.images.size() > 0 && this.timeline != null) {
            for (VideoImage image : this.images) {
                if (image == null || image.path == null || image.path.isEmpty()) {
                    continue;
                }
                if (image.startTime <= (float) positionMs && (float) positionMs <= image.endTime) {
                    this.visibleImages.add(image);
                    boolean decoded = false;
                    Bitmap bmp = null;
                    if (this.timeline != null) {
                        bmp = this.timeline.getCachedBitmap(image.path);
                    }
                    if (bmp == null || bmp.isRecycled()) {
                        try (FileInputStream in = new FileInputStream(image.path)) {
                            bmp = BitmapFactory.decodeStream(in);
                            decoded = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (bmp != null && !bmp.isRecycled()) {
                        image.bitmap = bmp;
                        if (decoded && this.timeline != null) {
                            this.timeline.cacheBitmap(image.path, bmp);
                        }
                    }
                } else {
                    image.bitmap = null;
                }
            }
            if (this.imageFilter != null) {
                this.imageFilter.setImages(this.visibleImages);
            }
        }
    }

    /**
     * Opens a video item, starts its decoder and seeks to the trim start, then resets per-clip
     * state for phase 0 and sends 275. If the decoder cannot start it reports onError and sends
     * nothing. Any other failure sends 277 when there is at most one input, otherwise 273.
     */
    private void startSegment(InputRes item) {
        if (this.slideEngine == null || item == null) {
            return;
        }
        if (openSource(item)) {
            if (!startDecoder()) {
                if (this.listener != null) {
                    this.listener.onError();
                }
                return;
            }
            if (this.extractor != null && this.encoder != null && this.decoder != null) {
                this.pendingFrames = -1;
                this.phase = 1;
                this.outputEnded = false;
                this.inputEnded = false;
                if (seekExtractor()) {
                    // Resetting firstVideoPts to -1 and pendingFrames to 0 restarts warm-up, so
                    // the first frames at or after startMs are skipped before timing begins.
                    this.firstVideoPts = -1;
                    this.pendingFrames = 0;
                    this.phase = 0;
                    this.hasDecoded = false;
                    if (this.running) {
                        prepareSlide(item);
                        if (this.videoRenderer != null) {
                            // Colour channels are scaled from 0..255 to 0..1; for example, red
                            // 0x33 becomes 0.2.
                            int color = item.bgColor;
                            this.videoRenderer.setBackgroundColor(
                                    Color.red(color) * 1.0f / 255.0f, Color.green(color) * 1.0f / 255.0f,
                                    Color.blue(color) * 1.0f / 255.0f, Color.alpha(color) * 1.0f / 255.0f);
                        }
                        this.handler.sendEmptyMessage(275);
                    } else {
                        this.handler.sendEmptyMessage(277);
                    }
                    return;
                }
            }
        }
        if (this.inputs != null && this.inputs.size() <= 1) {
            this.handler.sendEmptyMessage(277);
        } else {
            this.handler.sendEmptyMessage(273);
        }
    }

    /**
     * Moves encoded video to the muxer. Returns false when it cannot run or leaves early, and true
     * when the poll loop ends. It also starts the muxer: on the encoder's format change it adds
     * the video track, and when an audio encoder exists it first drains audio up to 20 times to
     * obtain the audio track. If no audio track appears, the audio encoder is discarded and the
     * file is written with video only.
     */
    private boolean drainVideo(boolean endOfStream) {
        if (!this.videoReady || this.encoder == null || this.encoderFormat == null) {
            return false;
        }
        if (endOfStream) {
            try {
                this.encoder.signalEndOfInputStream();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ByteBuffer[] buffers = this.encoder.getOutputBuffers();
        int written = 0;
        int trial = 0;
        while (this.running) {
            int index;
            try {
                index = this.encoder.dequeueOutputBuffer(this.videoBufferInfo, 2000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                index = MediaCodec.INFO_TRY_AGAIN_LATER;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // An empty poll is retried only at end of stream (up to 30 in a row) or before the
                // muxer has started (up to 10); otherwise the loop breaks. idleCount is not reset
                // here, so this budget spans calls until a buffer arrives.
                if (endOfStream || !this.muxerStarted) {
                    this.idleCount++;
                    if (endOfStream ? this.idleCount <= 30 : this.idleCount <= 10) {
                        continue;
                    }
                }
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                buffers = this.encoder.getOutputBuffers();
                this.idleCount = 0;
                if (this.running) {
                    continue;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                this.idleCount = 0;
                // A started muxer cannot take tracks, so a repeated format change returns at once.
                if (this.muxerStarted) {
                    return false;
                }
                synchronized (this.lock) {
                    this.encoderFormat = this.encoder.getOutputFormat();
                    this.videoTrack = this.muxer.addTrack(this.encoderFormat);
                    if (this.audioFormat != null && this.audioEncoder != null) {
                        int waTrials = 0;
                        try {
                            // give the audio encoder a chance to add its track before the muxer starts
                            while (this.running && this.audioTrack == -1 && waTrials < 20) {
                                try {
                                    drainAudio(false);
                                    waTrials++;
                                } catch (Exception ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                            // With no audio track after 20 drains, the audio format is cleared and
                            // the encoder stopped and released, so the muxer starts with video
                            // alone.
                            if (this.audioTrack == -1) {
                                this.audioFormat = null;
                                try {
                                    this.audioEncoder.stop();
                                } catch (Exception ex3) {
                                    ex3.printStackTrace();
                                }
                                try {
                                    this.audioEncoder.release();
                                } catch (Exception ex4) {
                                    ex4.printStackTrace();
                                }
                                this.audioEncoder = null;
                            }
                            this.muxer.start();
                            this.muxerStarted = true;
                            if (this.audioTrack != -1) {
                                // 278 is sent only when the muxer started with an audio track.
                                this.handler.sendEmptyMessage(278);
                            }
                        } catch (Exception ex5) {
                            ex5.printStackTrace();
                        }
                    } else {
                        this.muxer.start();
                        this.muxerStarted = true;
                    }
                }
                if (this.running) {
                    continue;
                }
            } else {
                this.idleCount = 0;
                ByteBuffer data = buffers[index];
                if (data == null) {
                    return false;
                }
                // Codec-config data is not written as a sample; size is zeroed and the muxer gets
                // the format from addTrack.
                if ((this.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    this.videoBufferInfo.size = 0;
                }
                if (this.videoBufferInfo.size != 0) {
                    if (!this.muxerStarted) {
                        return false;
                    }
                    if (!this.finishing) {
                        ((Buffer) data).position(this.videoBufferInfo.offset);
                        ((Buffer) data).limit(this.videoBufferInfo.offset + this.videoBufferInfo.size);
                        long pts = this.videoBufferInfo.presentationTimeUs;
                        // Only strictly increasing timestamps are written; after 1,000,000 a frame
                        // at 1,000,000 is released unwritten. Raising maxAudioPts here sets the
                        // cap that drainAudio and feedAudioFile hold audio to.
                        if (pts > this.maxAudioPts) {
                            this.maxAudioPts = pts;
                            this.muxer.writeSampleData(this.videoTrack, data, this.videoBufferInfo);
                        }
                        // The fraction is timeline ms over total duration: 15000 of 30000 reports
                        // 0.5 × baseVolume, which is 0.35 with audio.
                        reportProgress(0, (float) (int) ((this.totalTimeUs + this.segmentTimeUs) / 1000)
                                / this.timeline.updateTotalDuration());
                        this.encoder.releaseOutputBuffer(index, false);
                        written = 1;
                    } else {
                        // While finishing, encoded frames are discarded and the encoder is flushed
                        // rather than written.
                        this.encoder.releaseOutputBuffer(index, false);
                        try {
                            this.encoder.flush();
                        } catch (Exception ex6) {
                            ex6.printStackTrace();
                        }
                    }
                } else {
                    this.encoder.releaseOutputBuffer(index, false);
                }
                // Without end of stream, one extra buffer is taken after a write. With end of
                // stream, polling continues until the end flag arrives or the idle limit is
                // reached.
                if ((this.videoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    if (endOfStream) {
                        continue;
                    }
                    if (written != 0 && trial < 1) {
                        trial++;
                        continue;
                    }
                }
            }
            break;
        }
        return true;
    }

    /**
     * Gets a fresh filter chain for the video item from the engine, adds the overlays, moves them
     * to the current time and hands the chain to the renderer.
     */
    private void prepareSlide(InputRes item) {
        if (this.slideEngine == null) {
            return;
        }
        this.slideEngine.prepareVideo(item);
        this.filterChain = this.slideEngine.getFilterChain();
        addFilters(false);
        updateFrame((int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
        this.videoRenderer.setFilter(this.filterChain);
    }

    /**
     * The same GifOverlay instance is appended to each new chain, so GIF state carries across
     * segments.
     */
    private void addGifFilter() {
        if (this.gifOverlay == null) {
            this.gifOverlay = new GifOverlay(this.context);
            this.gifOverlay.setGifs(this.gifs);
        }
        this.filterChain.addFilter(this.gifOverlay);
    }

    /**
     * Creates a decoder for the current videoFormat that renders into a new Surface on
     * surfaceTexture. openSource must have set videoFormat, the texture must be set, and the
     * previous decoder must already be released. On failure it clears videoReady, which also stops
     * drainVideo.
     */
    private boolean startDecoder() {
        if (this.surfaceTexture == null || this.decoder != null) {
            return false;
        }
        try {
            this.decoder = MediaCodec.createDecoderByType(this.videoFormat.getString("mime"));
            if (this.decoderSurface != null) {
                this.decoderSurface.release();
            }
            // The previous decoder Surface is released before a new one is made on the same
            // texture.
            this.decoderSurface = new Surface(this.surfaceTexture);
            this.decoder.configure(this.videoFormat, this.decoderSurface, null, 0);
            this.decoder.start();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            this.decoder = null;
            this.videoReady = false;
            return false;
        }
    }

    /**
     * Pulls decoder output, feeding input as it goes, until one frame is placed on the texture.
     * Frames before startMs are dropped. The first warmupCount frames at or after startMs are
     * skipped, with firstVideoPts following them: with warmupCount 2 and frames at 1000, 1033 and
     * 1066 ms, timing starts at 1066. If no frame is shown, 274 follows end of output and 277
     * follows a stop. Missing codecs and exceptions send 273.
     */
    final void decodeFrames() {
        if (this.outputEnded) {
            return;
        }
        if (this.extractor == null || this.videoFormat == null || this.decoder == null) {
            this.handler.sendEmptyMessage(273);
            return;
        }
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        boolean rendered = false;
        try {
            int trial = 0;
            while (this.running && !this.outputEnded && !rendered) {
                if (this.running && !this.inputEnded) {
                    this.inputEnded = feedInput(this.extractor, this.decoder);
                }
                if (!this.running) {
                    this.handler.sendEmptyMessage(277);
                    return;
                }
                int index = this.decoder.dequeueOutputBuffer(bufferInfo, 10000);
                if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    this.decoder.getOutputBuffers();
                    continue;
                }
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    continue;
                }
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // More than 30 empty polls in a row, each waiting up to 10 ms, count as the
                    // end of the decoder's output.
                    if (trial > 30) {
                        this.outputEnded = true;
                    }
                    trial++;
                    continue;
                }
                trial = 0;
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    this.decoder.releaseOutputBuffer(index, false);
                } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    this.outputEnded = true;
                    this.decoder.releaseOutputBuffer(index, false);
                } else if (bufferInfo.size >= 0) {
                    // Only frames at or after the trim start take part in timing and warm-up.
                    this.currentPts = bufferInfo.presentationTimeUs;
                    if (this.currentPts >= this.startMs * 1000L) {
                        if (this.firstVideoPts == -1) {
                            this.firstVideoPts = this.currentPts;
                        }
                        if (this.pendingFrames < this.warmupCount) {
                            this.pendingFrames++;
                            this.firstVideoPts = this.currentPts;
                        } else {
                            if (this.pendingFrames == this.warmupCount) {
                                this.pendingFrames++;
                                this.firstVideoPts = this.currentPts;
                            }
                            this.frameReady = true;
                            this.hasDecoded = true;
                            this.surfaceTexture.updateTexImage();
                            rendered = true;
                        }
                    }
                    this.decoder.releaseOutputBuffer(index, true);
                } else {
                    this.decoder.releaseOutputBuffer(index, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.sendEmptyMessage(273);
            return;
        }
        if (!rendered) {
            if (!this.running) {
                this.handler.sendEmptyMessage(277);
            } else if (this.outputEnded) {
                this.handler.sendEmptyMessage(274);
            }
        }
    }

    /**
     * Counts type-0 inputs whose METADATA_KEY_HAS_AUDIO is present and not "no". One
     * retriever serves all items, and items it cannot open are skipped.
     */
    private int countVideoInputs() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int count = 0;
        for (int i = 0; i < this.timeline.getResCount(); i++) {
            InputRes item = this.timeline.getResAt(i);
            if (item != null && item.type == 0) {
                try {
                    retriever.setDataSource(item.name);
                    String hasAudio = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    if (hasAudio != null && !"no".equalsIgnoreCase(hasAudio)) {
                        count++;
                    }
                } catch (Exception e) {
                }
            }
        }
        retriever.release();
        return count;
    }

    /**
     * The larger output side picks a size class of 1920, 1280, 720 or 640, or keeps its own size
     * when 640 or less, and aspectRatio fits
     * the other side inside it. Example: 1080x1920 with ratio 0.5625 gives class 1280; the height
     * 2275 exceeds it, so the result is 720x1280. Both sides are then rounded down to even
     * numbers.
     */
    final void computeOutputSize() {
        int res = this.outWidth > this.outHeight ? this.outWidth : this.outHeight;
        int sid = 0;
        if (res > 1920) {
            sid = 1920;
        } else if (res > 1280) {
            sid = 1280;
        } else if (res > 720) {
            sid = 720;
        } else if (res > 640) {
            sid = 640;
        } else {
            sid = res;
        }
        int ow = sid;
        int oh = (int) (1.0f * sid / this.aspectRatio);
        if (oh > sid) {
            oh = sid;
            ow = (int) (sid * this.aspectRatio);
        }
        if (oh % 2 == 1) {
            oh--;
        }
        if (ow % 2 == 1) {
            ow--;
        }
        this.outWidth = ow;
        this.outHeight = oh;
    }

    /**
     * Needs an audio encoder; without one 280 is sent. The encode thread is started at most once
     * per run, because start resets started.
     */
    final void startEncoding() {
        if (this.running) {
            if (this.audioFormat == null || this.audioEncoder == null) {
                this.handler.sendEmptyMessage(280);
                return;
            }
            // Audio write state is reset so this run writes from the first encoded sample.
            this.audioDone = false;
            this.lastWrittenPts = -1;
            if (!this.started) {
                this.started = true;
                new Thread(new EncodeRunnable(this)).start();
            }
        }
    }

    /**
     * state 2 streams the mixed WAV; any other state encodes a short silence instead.
     */
    final void feedAudio() {
        if (this.state == 2) {
            feedAudioFile();
        } else {
            feedSilentAudio();
        }
    }

    /**
     * Collects the audio of every video input, plus the music, into AudioComposeItems. An
     * AudioMixer then writes a 44.1 kHz stereo WAV in a temp directory, and its listener handles
     * what follows. Sends 280 instead when there are no inputs, no output path, no positive
     * timeline duration, or nothing to mix.
     */
    final void mixAudio() {
        if (this.inputs == null || this.inputs.size() <= 0 || this.timeline == null
                || this.outputPath == null || this.timeline.updateTotalDuration() <= 0) {
            this.handler.sendEmptyMessage(280);
            return;
        }
        String path = this.params.tempDir;
        if (path == null) {
            // Without a tempDir, /x/y/out.mp4 gives /x/y/Temp. A path whose only separator is at
            // index 0, or which has none, falls back to .tmp under external storage.
            int find = this.outputPath.lastIndexOf(File.separator);
            if (find > 0) {
                path = this.outputPath.substring(0, find) + File.separator + "Temp";
            } else {
                path = Environment.getExternalStorageDirectory() + "/.tmp";
            }
        }
        try {
            File temp = new File(path);
            if (!temp.exists()) {
                temp.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<AudioComposeItem> list = new ArrayList<>();
        for (InputRes item : this.inputs) {
            if (item != null && item.type == 0) {
                AudioComposeItem aitem = new AudioComposeItem();
                aitem.fileName = item.name;
                // Each clip's audio starts 10 ms before its timeline offset, never below 0. It
                // uses the clip's trim window, and the item's speed field as its volume.
                aitem.composeStartMs = this.timeline.getResOffset(item) - 10;
                if (aitem.composeStartMs < 0) {
                    aitem.composeStartMs = 0;
                }
                aitem.audioVolume = item.speed;
                aitem.mCutStartMs = (int) item.startTime;
                aitem.mCutEndMs = (int) item.endTime;
                aitem.isRepeat = false;
                list.add(aitem);
            }
        }
        if (this.audioPath != null) {
            AudioComposeItem item2 = new AudioComposeItem();
            item2.fileName = this.audioPath;
            // Music starts at timeline 0 with its own cut window, volume and repeat flag.
            item2.composeStartMs = 0;
            item2.audioVolume = this.audioVolume;
            item2.mCutStartMs = this.audioCutStartMs;
            item2.mCutEndMs = this.audioCutEndMs;
            item2.isRepeat = this.audioRepeat;
            list.add(item2);
        }
        if (list.size() == 0) {
            this.handler.sendEmptyMessage(280);
            return;
        }
        this.audioTempPath = path + File.separator + TempFileNamer.createName("AudioDealTmp") + ".wav";
        AudioConvertParam param = new AudioConvertParam();
        param.outputFileName = this.audioTempPath;
        param.outputSampleRate = 44100;
        param.outputChannels = 2;
        param.outputSampleFmt = 2;
        param.audioList = list;
        // The mix is as long as the whole timeline in ms.
        param.durationMs = this.timeline.updateTotalDuration();
        this.audioMixer = new AudioMixer(this.context, param, path);
        this.audioMixer.setListener(new AudioMixListener(this));
        this.audioMixer.start();
    }

    /**
     * Streams the mixed WAV into the AAC encoder, draining output in between. Ends with 288 on
     * success, or 277 when stopped or when reading fails. Missing prerequisites, including an
     * audio track not yet added to the muxer, send 288 straight away.
     */
    private void feedAudioFile() {
        if (!this.running) {
            this.handler.sendEmptyMessage(277);
            return;
        }
        if (TextUtils.isEmpty(this.audioTempPath) || this.audioFormat == null
                || this.audioEncoder == null || this.audioTrack == -1) {
            this.handler.sendEmptyMessage(288);
            return;
        }
        boolean failed = true;
        FileInputStream fis = null;
        try {
            this.audioDone = false;
            fis = new FileInputStream(this.audioTempPath);
            ByteBuffer[] buffers = this.audioEncoder.getInputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            byte[] bytes = new byte[4096];
            // skip the WAV header
            int read = fis.read(new byte[44]);
            boolean fileEnded = read == -1;
            long pts = 0;
            boolean sentEos = false;
            int idle = 0;
            boolean stopFeeding = false;
            int offset = 0;
            while (!sentEos && this.running) {
                int index = this.audioEncoder.dequeueInputBuffer(10000);
                // With no free input buffer, every third miss drains output so the encoder can
                // free one.
                if (index < 0) {
                    idle++;
                    if (idle % 3 == 0) {
                        drainAudio(false);
                    }
                    continue;
                }
                ByteBuffer buffer = buffers[index];
                ((Buffer) buffer).clear();
                // Each read is sized to the encoder buffer's capacity, so one chunk always fits in
                // one buffer.
                int capacity = buffer.remaining();
                if (capacity != bytes.length) {
                    bytes = new byte[capacity];
                }
                if (!fileEnded && !stopFeeding) {
                    read = fis.read(bytes);
                    if (read == -1) {
                        fileEnded = true;
                    }
                }
                if (!fileEnded && !stopFeeding) {
                    buffer.put(bytes, 0, read);
                    offset += read;
                    // Each chunk is queued with the pts of its start, after which pts advances by
                    // the bytes consumed.
                    this.audioEncoder.queueInputBuffer(index, 0, read, pts, 0);
                    // 16-bit stereo PCM at 44.1 kHz
                    pts = (long) (offset / 2.0 / 2.0 * 1E06 / 44100);
                    // 176,400 bytes are 44,100 four-byte frames, which gives 1,000,000 µs. Once
                    // pts passes maxAudioPts the file is no longer read, and the next buffer
                    // carries end of stream.
                    if (pts > this.maxAudioPts) {
                        stopFeeding = true;
                    }
                } else {
                    this.audioEncoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    sentEos = true;
                    stopFeeding = true;
                }
                drainAudio(false);
                idle = 0;
            }
            drainAudio(true);
            // Counted as failed only when running was cleared during the feed.
            failed = !this.running;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (failed) {
            this.handler.sendEmptyMessage(277);
        } else {
            this.handler.sendEmptyMessage(288);
        }
    }

    /**
     * Queues two 8192-byte zero buffers and then end of stream, so the AAC encoder produces a
     * short silent track; sends 288 if still running. The buffers are stamped at emptyReads ×
     * 100000, that is 100,000 and 200,000 µs. 8192 bytes of 16-bit stereo is 2048 frames, about 46
     * ms each. Without an encoder or audio track it returns with no message, and 50 consecutive
     * misses for an input buffer end the feed.
     */
    private void feedSilentAudio() {
        if (!this.running) {
            this.handler.sendEmptyMessage(277);
            return;
        }
        if (this.audioFormat == null || this.audioEncoder == null || this.audioTrack == -1) {
            return;
        }
        this.emptyReads = 0;
        this.audioDone = false;
        try {
            while (this.running && this.emptyReads < 3) {
                int index = this.audioEncoder.dequeueInputBuffer(10000);
                if (index != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    this.emptyReads++;
                    if (this.emptyReads == 3) {
                        this.audioEncoder.queueInputBuffer(index, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        continue;
                    }
                    this.idleReads = 0;
                    byte[] bytes = new byte[8192];
                    for (int i = 0; i < 8192; i++) {
                        bytes[i] = 0;
                    }
                    ByteBuffer buffer = this.audioEncoder.getInputBuffers()[index];
                    ((Buffer) buffer.put(bytes)).position(0);
                    ((Buffer) buffer).limit(8192);
                    this.audioEncoder.queueInputBuffer(index, 0, 8192, this.emptyReads * 100000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    drainAudio(false);
                    continue;
                }
                this.idleReads++;
                // Every fifth miss drains output so an input buffer can be freed.
                if (this.idleReads % 5 == 0) {
                    drainAudio(false);
                }
                if (this.idleReads >= 50) {
                    break;
                }
            }
            if (this.running) {
                drainAudio(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("VideoUtils", "HandlerStop handlerAudioMixStop!");
            this.handler.sendEmptyMessage(277);
            return;
        }
        if (this.running) {
            Log.e("VideoUtils", "HandlerAudioFinish handlerAudioMixStop!");
            this.handler.sendEmptyMessage(288);
        }
    }

    /**
     * Draws the transition that ends the current item, covering playTime - transTime up to
     * playTime of segment time, then sends 273. The last item, and items whose transition is
     * missing, zero-length or the none resource, get no transition frames. If the transition
     * cannot be prepared, 273 is sent at once; a stop sends 277.
     */
    final void startTransition() {
        if (this.slideEngine == null) {
            return;
        }
        this.frameReady = false;
        this.outputEnded = false;
        InputRes item = this.timeline.getResAt(this.segmentIndex);
        if (item != null && this.segmentIndex != this.timeline.getResCount() - 1) {
            TransRes trans = item.getTransRes();
            if (trans != null && item.getTransTime() > 0 && trans.getNameResId() != R.string.trans_none) {
                this.pendingFrames = 0;
                if (!this.slideEngine.prepareTransition()) {
                    this.handler.sendEmptyMessage(273);
                    return;
                }
                this.filterChain = this.slideEngine.getFilterChain();
                addFilters(false);
                updateFrame((int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
                this.videoRenderer.setFilter(this.filterChain);
                makeInputCurrent();
                this.pendingFrames = this.warmupCount + 1;
                this.phase = 1;
                this.frameReady = true;
                int transduration = item.getTransTime();
                int timestart = item.playTime - transduration;
                // Integer division: 30 fps gives 33 ms per frame.
                int frameduration = 1000 / this.params.frameRate;
                float progress = 0.0f;
                while (this.running && progress <= 1.0f) {
                    // Transition progress is (elapsed ms - (playTime - transTime)) / transTime,
                    // clamped to 0..1. With playTime 3000 and transTime 1000, 2500 ms gives 0.5.
                    // segmentTimeUs continues from where the clip ended.
                    progress = (((int) (this.segmentTimeUs / 1000)) - timestart) * 1.0f / transduration;
                    float clamped = progress < 0.0f ? 0.0f : progress > 1.0f ? 1.0f : progress;
                    this.slideEngine.setProgress(clamped, (int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
                    this.idleCount = 0;
                    this.videoRenderer.draw();
                    this.segmentTimeUs += (long) (frameduration * 1000);
                    if (this.segmentTimeUs / 1000 > item.playTime) {
                        break;
                    }
                }
                if (!this.running) {
                    this.handler.sendEmptyMessage(277);
                    return;
                }
            }
        }
        this.handler.sendEmptyMessage(273);
    }

    /**
     * Moves to the next timeline item. The finished segment's time is added to totalTimeUs, the
     * decoder and extractor are released, and the engine gets the new index, start and transition
     * settings. A non-video item goes to renderTransition, and a named video item to startSegment.
     * An unusable item sends 273, and going past the last item sends 276.
     */
    final void nextSegment() {
        if (this.slideEngine == null) {
            return;
        }
        this.outputEnded = false;
        this.frameReady = false;
        this.segmentIndex++;
        // A 3,000,000 µs segment after a total of 5,000,000 makes the total 8,000,000, and the
        // engine start becomes 8000 + 2 = 8002 ms.
        this.totalTimeUs += this.segmentTimeUs;
        this.segmentTimeUs = 0;
        releaseDecoder();
        this.slideEngine.setSegmentStart((int) (this.totalTimeUs / 1000) + 2);
        this.slideEngine.setSegmentIndex(this.segmentIndex);
        if (this.segmentIndex < this.timeline.getResCount()) {
            InputRes item = this.timeline.getResAt(this.segmentIndex);
            if (item != null) {
                this.transMode = item.transMode;
                this.transDuration = item.getTransTime();
                // Reverse transitions apply only to modes above 2, and only when the item asks for
                // them.
                if (this.transMode <= 2 || !item.isTransReverse()) {
                    this.transReverse = false;
                } else {
                    this.transReverse = true;
                }
                this.bgColor = item.getBgColor();
                this.slideEngine.setTransMode(this.transMode);
                this.slideEngine.setTransDuration(this.transDuration, this.transReverse);
                this.slideEngine.setBgColor(this.bgColor);
                if (item.type != 0) {
                    renderTransition(item);
                    return;
                }
                if (item.name != null && !TextUtils.isEmpty(item.name)) {
                    startSegment(item);
                    return;
                }
            }
            this.handler.sendEmptyMessage(273);
        } else {
            this.handler.sendEmptyMessage(276);
        }
    }

    /**
     * Sets up the encoders and muxer, then resets timing and sends 273, or sends 277 if setup left
     * no encoder, format or muxer. segmentIndex starts at -1, so the first increment in
     * nextSegment lands on index 0.
     */
    final void startExport() {
        setupEncoder();
        if (this.encoderFormat == null || this.encoder == null || this.muxer == null) {
            this.handler.sendEmptyMessage(277);
            return;
        }
        this.frameReady = false;
        this.lastTime = 0;
        this.ignoredCount = 0;
        // maxAudioPts -1 lets the first encoded video frame, at pts 0 or later, be written.
        this.maxAudioPts = -1;
        this.fadeIn = 0.4f;
        this.fadeOut = 0.6f;
        this.finishing = false;
        this.flushed = false;
        this.totalTimeUs = 0;
        this.segmentIndex = -1;
        this.segmentTimeUs = 0;
        this.pendingFrames = -1;
        this.phase = 1;
        this.frameReady = true;
        this.frameReady = false;
        this.handler.sendEmptyMessage(273);
    }

    /**
     * Builds the output chain: an AVC encoder at outWidth x outHeight fed from an EGL input
     * surface, an MP4 muxer at outputPath, a VideoFilterRenderer with one pass-through filter and,
     * when any audio source exists, an AAC encoder. prepareInputSurface creates the input surface
     * after configure and before start, the order MediaCodec needs for surface input. Any
     * exception releases everything and returns false.
     */
    private boolean setupEncoder() {
        boolean ok = false;
        try {
            int width = this.outWidth;
            int height = this.outHeight;
            this.encoderFormat = MediaFormat.createVideoFormat("video/avc", width, height);
            // Frames come from the input surface, not from byte buffers.
            this.encoderFormat.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            int bitRate = this.params.bitRate;
            // A non-positive bitRate in the params falls back to the estimate from calcBitrate.
            if (bitRate <= 0) {
                bitRate = calcBitrate(width, height);
            }
            this.encoderFormat.setInteger("bitrate", bitRate);
            this.encoderFormat.setInteger("frame-rate", this.params.frameRate);
            this.encoderFormat.setInteger("i-frame-interval", this.params.iFrameInterval);
            this.encoder = MediaCodec.createEncoderByType("video/avc");
            this.encoder.configure(this.encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            this.muxer = new MediaMuxer(this.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            prepareInputSurface();
            makeInputCurrent();
            this.filterList = new ArrayList<>();
            this.filterChain = new FilterChain(this.filterList);
            this.renderer = new RenderFilter();
            this.filterChain.setReuseFilters(true);
            this.filterChain.addFilter(new GPUImageFilter());
            this.videoRenderer = new VideoFilterRenderer(this, this.filterChain, this.sourceWidth,
                    this.sourceHeight, width, height);
            this.videoRenderer.setRenderListener(this);
            this.videoRenderer.setBackgroundColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Mode 2 fills the frame by cropping. Modes 3 to 6 fit the whole frame over the item's
            // background colour. Every other mode fits the frame over black.
            if (this.transMode == 2) {
                this.videoRenderer.setScaleType(GPURenderer.ScaleMode.CENTER_CROP);
            } else if (this.transMode == 3 || this.transMode == 4 || this.transMode == 5
                    || this.transMode == 6) {
                this.videoRenderer.setScaleType(GPURenderer.ScaleMode.CENTER_INSIDE);
                this.videoRenderer.setBackgroundColor(Color.red(this.bgColor) * 1.0f / 255.0f,
                        Color.green(this.bgColor) * 1.0f / 255.0f,
                        Color.blue(this.bgColor) * 1.0f / 255.0f, 1.0f);
            } else {
                this.videoRenderer.setScaleType(GPURenderer.ScaleMode.CENTER_INSIDE);
            }
            this.videoRenderer.prepare();
            this.baseVolume = 1.0f;
            this.fadeRange = 0.0f;
            // Music counts as the only source; video inputs' audio is counted only when there is
            // no music.
            if (this.audioPath != null) {
                this.audioCount++;
            }
            if (this.audioPath == null) {
                this.audioCount += countVideoInputs();
            }
            if (this.audioCount > 0) {
                this.hasAudio = true;
            } else {
                this.hasAudio = false;
            }
            // With audio, video progress is scaled into 0..0.7 and audio work fills the remaining
            // 0.3.
            if (this.hasAudio) {
                this.baseVolume = 0.7f;
                this.fadeRange = 0.3f;
                this.audioFormat = new MediaFormat();
                this.audioFormat.setString("mime", "audio/mp4a-latm");
                this.audioFormat.setInteger("bitrate", 128000);
                this.audioFormat.setInteger("channel-count", 2);
                this.audioFormat.setInteger("sample-rate", 44100);
                this.audioFormat.setInteger("max-input-size", 65536);
                // AAC-LC, at the 44.1 kHz stereo layout the mixed WAV uses.
                this.audioFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                this.audioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
                this.audioEncoder.configure(this.audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                this.audioEncoder.start();
            }
            this.videoReady = true;
            this.videoRenderer.draw();
            ok = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            release();
        }
        if (ok) {
            this.videoReady = true;
        }
        return ok;
    }

    /**
     * Failures to bind the EGL surface are printed and otherwise ignored, so drawing continues.
     */
    private void makeInputCurrent() {
        if (this.inputSurface != null) {
            try {
                this.inputSurface.makeCurrent();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Frees the per-clip decoder and extractor and clears videoFormat. The decoder Surface,
     * encoder and muxer stay for the next segment. Each release sits in its own try, so one
     * failure does not stop the rest.
     */
    private void releaseDecoder() {
        this.videoFormat = null;
        if (this.decoder != null) {
            try {
                this.decoder.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                this.decoder.release();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
            this.decoder = null;
        }
        if (this.extractor != null) {
            try {
                this.extractor.release();
            } catch (Exception ex22) {
                ex22.printStackTrace();
            }
            this.extractor = null;
        }
    }

    /**
     * Releases every codec, surface and the muxer, ignoring errors; stopping the muxer writes out
     * the MP4 file. Each resource has its own try, so one failure does not skip the others.
     * Formats, muxerStarted and the track indexes are reset as well.
     */
    final void releaseAll() {
        try {
            if (this.extractor != null) {
                this.extractor.release();
            }
        } catch (Exception e) {
        } finally {
            this.extractor = null;
        }
        try {
            if (this.decoder != null) {
                this.decoder.stop();
            }
        } catch (Exception e2) {
        }
        try {
            if (this.decoder != null) {
                this.decoder.release();
            }
        } catch (Exception e3) {
        } finally {
            this.decoder = null;
        }
        if (this.decoderSurface != null) {
            this.decoderSurface.release();
            this.decoderSurface = null;
        }
        try {
            if (this.encoder != null) {
                this.encoder.stop();
            }
        } catch (Exception e4) {
        }
        try {
            if (this.encoder != null) {
                this.encoder.release();
            }
        } catch (Exception e5) {
        } finally {
            this.encoder = null;
        }
        try {
            if (this.audioEncoder != null) {
                this.audioEncoder.stop();
            }
        } catch (Exception e6) {
        }
        try {
            if (this.audioEncoder != null) {
                this.audioEncoder.release();
            }
        } catch (Exception e7) {
        } finally {
            this.audioEncoder = null;
        }
        try {
            if (this.inputSurface != null) {
                this.inputSurface.release();
            }
        } catch (Exception e8) {
        } finally {
            this.inputSurface = null;
        }
        try {
            if (this.muxer != null) {
                this.muxer.stop();
            }
        } catch (Exception e9) {
        }
        try {
            if (this.muxer != null) {
                this.muxer.release();
            }
        } catch (Exception e10) {
        } finally {
            this.muxer = null;
        }
        this.videoFormat = null;
        this.encoderFormat = null;
        this.audioFormat = null;
        this.muxerStarted = false;
        this.videoTrack = -1;
        this.audioTrack = -1;
    }

    /**
     * Returns false only when seekTo throws; with no extractor it reports success.
     */
    private boolean seekExtractor() {
        if (this.extractor == null) {
            return true;
        }
        try {
            // Decoding starts at a key frame at or before startMs. decodeFrames drops the frames
            // before startMs.
            this.extractor.seekTo(this.startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Render callback. It stamps the frame with totalTimeUs + segmentTimeUs in nanoseconds, swaps
     * it to the encoder when frameReady is set, moves overlays to that time and drains encoded
     * output. In phase 0, segment time comes from the decoder: pts 2,040,000 with firstVideoPts
     * 2,000,000 gives 40,000 µs, and with totalTimeUs 5,000,000 the stamp is 5,040,000,000 ns. The
     * next frame is then decoded, continuing the clip loop.
     */
    @Override
    public synchronized void onFrameRendered() {
        if (hasEncoder() && !this.stopped) {
            if (this.phase < 1) {
                this.segmentTimeUs = this.currentPts - this.firstVideoPts;
            }
            this.inputSurface.setPresentationTime((this.totalTimeUs + this.segmentTimeUs) * 1000);
            if (this.frameReady) {
                this.inputSurface.swapBuffers();
            }
            updateFrame((int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
            try {
                drainVideo(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // While finishing, a RetryRunnable is posted, at most 10 times in a row, before the
            // normal step runs; the count resets once it runs.
            if (this.finishing && this.running && this.retries < 10) {
                this.retries++;
                this.handler.post(new RetryRunnable(this));
                return;
            }
            this.retries = 0;
            if (!this.running) {
                this.handler.sendEmptyMessage(277);
            } else if (this.phase < 1) {
                decodeFrames();
            }
        }
    }

    public void setCropMode(int mode) {
        this.cropMode = mode;
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture texture) {
        this.surfaceTexture = texture;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Appends the overlay filters to the current filterChain, images first and GIFs after, so they
     * are drawn over the engine's output. It is called each time a new chain is taken from the
     * engine.
     */
    public void addFilters(boolean secMode) {
        if (this.images != null && this.images.size() > 0) {
            if (this.imageFilter == null) {
                this.imageFilter = new ImageOverlay();
            }
            this.filterChain.addFilter(this.imageFilter);
        }
        if (this.gifs != null && this.gifs.size() > 0) {
            addGifFilter();
        }
    }

    /**
     * Wraps the encoder's input surface, starts the encoder and binds the surface for drawing.
     * Returns true whenever it made the attempt, even if that failed and released everything.
     * Returns false when there is no encoder or a surface already exists.
     */
    public boolean prepareInputSurface() {
        if (hasEncoder() && this.inputSurface == null) {
            try {
                this.inputSurface = new EncoderInputSurface(this.encoder.createInputSurface());
                this.encoder.start();
                // Wall-clock origin taken when the encoder starts; frames are stamped from the
                // timeline counters, not from this value.
                this.baseNanos = System.nanoTime();
                this.inputSurface.setPresentationTime(0L);
                makeInputCurrent();
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
            return true;
        }
        return false;
    }

    public boolean hasEncoder() {
        return this.encoder != null;
    }

    /**
     * Recycles overlay bitmaps, destroys the GIF overlay, the filter chain and the engine, then
     * calls releaseAll for codecs, surfaces and the muxer.
     */
    public void release() {
        if (this.images != null) {
            for (VideoImage image : this.images) {
                if (image.bitmap != null) {
                    if (!image.bitmap.isRecycled()) {
                        image.bitmap.recycle();
                    }
                    image.bitmap = null;
                }
            }
        }
        if (this.gifOverlay != null) {
            this.gifOverlay.destroy();
        }
        if (this.filterChain != null) {
            this.filterChain.destroy();
        }
        if (this.slideEngine != null) {
            this.slideEngine.release();
            this.slideEngine = null;
        }
        releaseAll();
    }

    /**
     * Render callback for a newly decoded frame. Once warm-up has passed, it sets engine progress
     * to elapsed clip time over trimLength and draws: 1,500 ms into a 3,000 ms trim gives 0.5.
     * With no renderer, or after a stop, it sends 277.
     */
    @Override
    public void onFrameUpdate() {
        this.hasDecoded = false;
        if (this.videoRenderer == null || !this.running) {
            this.handler.sendEmptyMessage(277);
            return;
        }
        if (this.pendingFrames >= this.warmupCount) {
            float progress = ((int) ((this.currentPts - this.firstVideoPts) / 1000)) * 1.0f / this.trimLength;
            if (progress < 0.0f) {
                progress = 0.0f;
            }
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            if (this.slideEngine != null) {
                this.slideEngine.setProgress(progress, (int) ((this.totalTimeUs + this.segmentTimeUs) / 1000));
            }
            this.videoRenderer.draw();
        }
    }

    /**
     * Entry point. It checks the timeline and rounds an odd output size down to even, so 721
     * becomes 720. It then configures the SlideEngine with size, transitions, effects, particles
     * and function filters, and sets running. Without needPreprocess it calls startExport
     * directly; otherwise a VideoPrecomputer runs first.
     */
    public void start() {
        String fname = null;
        int maxOffset = 0;
        this.prepared = false;
        if (this.timeline == null || this.timeline.getResCount() <= 0
                || this.timeline.updateTotalDuration() < 1) {
            this.handler.sendEmptyMessage(277);
            return;
        }
        if (this.outWidth % 2 != 0) {
            this.outWidth--;
        }
        if (this.outHeight % 2 != 0) {
            this.outHeight--;
        }
        this.timeline.setSize(this.outWidth, this.outHeight);
        this.slideEngine = new SlideEngine(this.context, true);
        this.slideEngine.setViewSize(this.outWidth, this.outHeight);
        this.slideEngine.setInputOperator(this.timeline);
        this.slideEngine.setOutputSize(this.outWidth, this.outHeight);
        this.slideEngine.setTransMode(this.transMode);
        this.slideEngine.setTransDuration(this.transDuration, this.transReverse);
        this.slideEngine.setBgColor(this.bgColor);
        this.slideEngine.setListener(new SlideListener(this));
        if (this.effects != null && this.effects.size() > 0) {
            EffectChain effectChain = new EffectChain();
            for (SpecialEffectRes item : this.effects) {
                effectChain.addEffect(item);
            }
            this.slideEngine.setSpecialEffectShowManager(effectChain);
        }
        if (this.particles != null && this.particles.size() > 0) {
            this.slideEngine.setParticleTracks(this.particles);
        }
        if (this.slideEngine != null) {
            this.slideEngine.setFunctionFilters(this.functionHelpers);
        }
        this.aspectRatio = this.outWidth * 1.0f / this.outHeight;
        this.running = true;
        this.started = false;
        if (!this.params.needPreprocess) {
            startExport();
            return;
        }
        // Picks the video input whose larger offset is greatest: offsetX 10 and offsetY 30 count
        // as 30. It becomes the precompute source only if that maximum is positive.
        for (InputRes item2 : this.inputs) {
            if (item2 != null && item2.type == 0) {
                int offset = item2.offsetX;
                if (item2.offsetX <= item2.offsetY) {
                    offset = item2.offsetY;
                }
                if (offset > maxOffset) {
                    fname = item2.name;
                    maxOffset = offset;
                }
            }
        }
        VideoPrecomputer video = new VideoPrecomputer();
        if (maxOffset > 0 && fname != null) {
            video.start(fname, this.outWidth, this.outHeight, this.params.frameRate, this.params.bitRate,
                    this.params.iFrameInterval, new SourceCallback(this));
        } else {
            video.start(this.outWidth, this.outHeight, this.params.frameRate, this.params.bitRate,
                    this.params.iFrameInterval, new PlainCallback(this));
        }
    }

    /**
     * Only clears running and cancels audio mixing. Most loops and callbacks then see running
     * false and send 277; no codec is released here.
     */
    public void stop() {
        this.running = false;
        if (this.audioMixer != null) {
            this.audioMixer.cancel();
            this.audioMixer = null;
        }
    }

    // rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onProgress receives the combined 0..1 value from reportProgress; onError is called when a
     * clip's decoder cannot start.
     */
    public interface ExportListener {
        void onError();

        void onProgress(float progress);

        void onCancel();

        void onFinish();
    }
}
