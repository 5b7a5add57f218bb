package app.slideshow.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.cynefen.videoeditor.resouce.InputRes;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import media.play.core.model.OutputSizeModel;
import org.aurona.slideshow.save.VideoConvertParam;
import org.cynefen.lib.filter.gpu.funcfilter.FuncFilter;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The preview's playback engine. It runs on its own looper thread (PlayerHandler) and walks the
 * timeline of a SlideShowManager: a still shows for its play time on a wall-clock tick
 * (tick/scheduleTick), a video clip (type 0) plays its range through ExoPlayer (PlaybackController)
 * while ProgressPollTask follows its position, and the rest of an item's play time (its
 * transition) runs on the tick again. The song plays beside it through a MediaPlayer
 * (MediaSourceTask), kept in step by the syncer. The picture, time and state go to the
 * PlayerListener; the play state also to the PlaybackStateListener.
 * Calls from other threads are posted to the engine's thread as PendingCalls.
 */
public class SlideEngine {
    public enum PlayMode {Play_Normal, Play_One_Res, Play_One_Frame}

    /** The play state. */
    public interface PlaybackStateListener {
        void onPlayStateChanged(boolean playing);
    }

    /** What the preview shows (picture, time, song) and the play state. */
    public interface PlayerListener extends PlaybackStateListener {
        void onPlayProgress(int count);

        void onVideoSizeChanged(int width, int height);

        void onFilterChanged(GPUImageFilter filter);

        void onImageModeChanged(boolean imageMode);

        void onAutoCleanBeforeDraw();

        void onRequestRender();

        /** The song started: position, duration, percent of 100, path and the two volumes. */
        void onStickerUpdate(int position, int duration, int percent, int max, String path, float left, float right);

        void onBackgroundColorChanged(int color);

        void onPlayTimeChanged(int timeMs);

        void onProgressUpdate(int timeMs);

        void onSurfaceChanged(boolean changed);

        void onScaleTypeChanged(int type);

        void onClearSurface();

        void onQueueEvent();

        void onError(String errorInfo);

        void onImageChanged(Bitmap bitmap);

        void onRotationChanged(int degree, boolean horizontalFlip, boolean verticalFlip);
    }

    static class PendingCall {
        final int target;
        final Object argument;

        PendingCall(int target, Object argument) {
            this.target = target;
            this.argument = argument;
        }
    }

    /** Corrects the song's position to the timeline once a second. */
    class AudioSyncer {
        void sync() {
            int expected = songPosition(getCurPlayMs());
            if (mediaPlayer != null && expected >= 0 && mediaPlayer.isPlaying()
                    && Math.abs(mediaPlayer.getCurrentPosition() - expected) > 300) {
                mediaPlayer.seekTo(expected);
            }
        }
    }

    static final int FRAME_MS = 40;
    private static final int PLAY = 0, PAUSE = 1, SEEK = 2, INPUT = 3, ONE_RES = 4, SONG = 5, RELEASE = 6, SURFACE = 7, VOLUME = 8;

    final Context context;
    final boolean export;
    final Object lock = new Object();
    Handler handler;
    private Thread thread;
    volatile SlideShowManager slideshow;
    PlaybackController playbackController;
    SimpleExoPlayer exoPlayer;
    MediaPlayer mediaPlayer;
    volatile PlayerListener listener;
    volatile PlaybackStateListener playbackListener;
    volatile PlayMode playMode = PlayMode.Play_Normal;
    volatile boolean active, playing, ready, running;
    boolean prepared, loaderDisabled, frameSteppingEnabled, needsRender, progressScheduled, resumePending, seekPending;
    volatile int currentIndex;
    int currentPosition, endPosition, seekPosition = -100, mediaDuration = -1;
    long lastTickTime;
    float volume = 1f;
    final Runnable pollTask = new ProgressPollTask(this);
    private final Runnable tickTask = new PlayerTickTask(this);
    AudioSyncer syncer = new AudioSyncer();
    Runnable syncTask;

    /** Time into the current item, and the wall-clock time that item time 0 stands for. */
    private volatile int itemElapsed;
    private long clockStart;
    private boolean clipRunning;
    /** The clip the player holds: its path and range. */
    private String clipPath;
    private Surface videoSurface;
    private int shownSecond = -1;
    private InputRes oneRes;
    private OutputSizeModel outputSize;
    private String audioPath;
    private int audioStartTime, audioEndTime = -1;
    private boolean cycleAudio, mute;
    private float audioVolume = 1f, videoVolume = 1f;
    private int bgColor, fitState, viewWidth, viewHeight, outputWidth = 720, outputHeight = 720, blurSize;
    private boolean blurEnabled;
    private EffectChain effectChain;
    private TrackFilterManager magicFingerManager;
    /** The filter segments, oldest first; the surface draws them as one chain. */
    private final List<GPUImageFilter> funcFilters = new CopyOnWriteArrayList<>();
    private final FilterChain funcChain = new FilterChain(funcFilters);
    private ParticleTrack particleTrack;
    /** Export: the filters over the whole timeline, the chain made of them, and the segment's pictures. */
    private final List<GPUImageFilter> exportFilters = new ArrayList<>();
    private final java.util.Map<GPUImageFilter, ParticleTrack> particleFilters = new java.util.HashMap<>();
    private FilterChain exportChain;
    private GPUImageFilter effectFilter;
    private Bitmap segmentPicture, transFrom, transTo;
    private int segmentStart, transMode, transDuration;
    private boolean transReverse;

    public SlideEngine(Context context) {
        this(context, false);
    }

    public SlideEngine(Context context, boolean export) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.export = export;
        this.frameSteppingEnabled = export;
    }

    /** Starts the engine's thread; PlayerHandler's message 4097 ends it. */
    public void init() {
        if (thread != null) {
            return;
        }
        final Looper[] looper = new Looper[1];
        thread = new Thread("SlideEngine") {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (looper) {
                    looper[0] = Looper.myLooper();
                    looper.notifyAll();
                }
                try {
                    Looper.loop();
                } catch (RuntimeException e) {
                    if (!"StopSubThread".equals(e.getMessage())) throw e;
                }
            }
        };
        thread.start();
        synchronized (looper) {
            while (looper[0] == null) {
                try {
                    looper.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        handler = new PlayerHandler(this, looper[0]);
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                createPlayer(looper[0]);
            }
        });
    }

    private void createPlayer(Looper looper) {
        exoPlayer = new SimpleExoPlayer.Builder(context).setLooper(looper).build();
        playbackController = new PlaybackController();
        playbackController.setPlayer(exoPlayer);
        playbackController.setEndListener(new PlaybackTickCallback(this));
        playbackController.setReadyListener(new PrepareFlagTask(this));
        exoPlayer.addListener(playbackController.getPlayerListener());
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A clip the device cannot play ends its playing part; its time goes on on the tick.
                if (listener != null) listener.onError(String.valueOf(error.getMessage()));
                handler.post(new PlayerCheckTask(SlideEngine.this));
            }

            @Override
            public void onRenderedFirstFrame() {
                InputRes res = currentRes();
                if (listener != null && res != null && res.type == 0) {
                    listener.onImageModeChanged(false);
                    OutputSizeModel size = sizeOf(res);
                    listener.onVideoSizeChanged(size.getWidth(), size.getHeight());
                    listener.onRotationChanged(size.getRotation() + res.rotation, res.flipHorizontal, res.flipVertical);
                }
            }
        });
    }

    private void call(int target, Object argument) {
        if (handler != null) {
            handler.obtainMessage(256, new PendingCall(target, argument)).sendToTarget();
        }
    }

    private boolean onEngineThread() {
        return handler != null && Looper.myLooper() == handler.getLooper();
    }

    static void invokePending(SlideEngine e, int target, Object argument) {
        switch (target) {
            case PLAY:
                if (e.active) {
                    e.resumeNow();
                    break;
                }
                e.active = true;
                e.playing = true;
                e.needsRender = true;
                if (e.getCurPlayMs() >= e.getTotalTimeMs()) {
                    e.switchTo(0, 0);
                } else {
                    e.switchTo(e.currentIndex, e.itemElapsed);
                }
                e.startSong();
                e.handler.post(new StateNotifyTask(e));
                break;
            case PAUSE:
                if (!e.playing) break;
                tick(e, System.currentTimeMillis());
                new ListenerStopTask(e).run();
                e.playing = false;
                e.haltItem();
                if (e.mediaPlayer != null && e.mediaPlayer.isPlaying()) e.mediaPlayer.pause();
                break;
            case SEEK:
                e.seekTo((Integer) argument);
                break;
            case INPUT:
                e.setSlideshow((SlideShowManager) argument);
                break;
            case ONE_RES:
                if (argument != null && e.slideshow != null && e.slideshow.indexOfRes((InputRes) argument) >= 0) {
                    e.switchTo(e.slideshow.indexOfRes((InputRes) argument), 0);
                }
                e.oneRes = (InputRes) argument;
                e.playMode = e.oneRes == null ? PlayMode.Play_Normal : PlayMode.Play_One_Res;
                break;
            case SONG:
                if (e.mediaPlayer != null) new MediaSourceTask(e, null, 0).run();
                if (e.playing) e.startSong();
                break;
            case VOLUME:
                e.volume = e.mute ? 0f : e.audioVolume;
                if (e.mediaPlayer != null) e.mediaPlayer.setVolume(e.volume, e.volume);
                if (e.playbackController != null) e.playbackController.setVolume(e.mute ? 0f : e.videoVolume);
                break;
            case SURFACE:
                e.videoSurface = (Surface) argument;
                if (e.exoPlayer != null) e.exoPlayer.setVideoSurface(e.videoSurface);
                break;
            case RELEASE:
                e.clearResources();
                if (e.exoPlayer != null) e.exoPlayer.release();
                e.exoPlayer = null;
                new ListenerCloseTask(e).run();
                e.handler.sendEmptyMessage(4097);
                break;
            default:
                break;
        }
    }

    // ---- transport, called from the view ----

    public void play() {
        call(PLAY, null);
    }

    public void pause() {
        call(PAUSE, null);
    }

    public void resume() {
        if (handler != null) handler.post(new PlayerResumeTask(this));
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seeks the timeline to ms; the picture there is shown, playing or not. */
    public void seekTo(int ms) {
        if (!onEngineThread()) {
            call(SEEK, ms);
            return;
        }
        if (slideshow == null) return;
        int total = getTotalTimeMs();
        ms = Math.max(0, Math.min(ms, total));
        int offset = 0;
        int index = 0;
        int count = slideshow.getResCount();
        for (; index < count - 1; index++) {
            int length = slideshow.getResAt(index).playTime;
            if (ms < offset + length) break;
            offset += length;
        }
        switchTo(index, ms - offset);
        if (syncTask != null && playing) startSong();
        if (!playing) handler.post(new PlayerClockTask(this));
    }

    /** Stops and goes back to the start. */
    public void stop() {
        if (!onEngineThread()) {
            handler.post(new PlayerStopTask(this));
            return;
        }
        active = false;
        playing = false;
        haltItem();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        syncTask = null;
        if (slideshow != null && slideshow.getResCount() > 0) switchTo(0, 0);
        handler.post(new StopTask(this));
    }

    public void release() {
        running = false;
        call(RELEASE, null);
    }

    private void resumeNow() {
        if (!active) {
            invokePending(this, PLAY, null);
            return;
        }
        if (playing) return;
        playing = true;
        touch(System.currentTimeMillis());
        new ListenerStartTask(this).run();
        startItem();
        startSong();
    }

    // ---- the timeline ----

    private void setSlideshow(SlideShowManager manager) {
        haltItem();
        slideshow = manager;
        ready = manager != null && manager.getResCount() > 0;
        currentIndex = 0;
        itemElapsed = 0;
        outputSize = null;
        if (manager == null) return;
        manager.setSize(outputWidth, outputHeight);
        manager.updateTotalDuration();
        handler.sendEmptyMessage(4096);
        for (int i = 0; i < manager.getResCount(); i++) {
            if (manager.getResAt(i).type == 0) {
                outputSize = sizeOf(manager.getResAt(i));
                break;
            }
        }
        if (ready) showIndex(0);
    }

    InputRes currentRes() {
        return slideshow == null ? null : slideshow.getResAt(currentIndex);
    }

    /** The timeline time an item takes: its play time, less the last item's transition. */
    private int lengthOf(int index) {
        InputRes res = slideshow.getResAt(index);
        if (res == null) return 0;
        return index == slideshow.getResCount() - 1 ? res.playTime - res.getTransTime() : res.playTime;
    }

    void advance() {
        switchTo(currentIndex + 1, 0);
    }

    /** Makes item index current at position ms into it (-1: from its start) and plays it if playing. */
    void switchTo(int index, int position) {
        haltItem();
        if (slideshow == null || index >= slideshow.getResCount()) {
            finish();
            return;
        }
        if (index != currentIndex && oneRes != null) {
            playMode = PlayMode.Play_Normal;
            oneRes = null;
        }
        itemElapsed = Math.max(position, 0);
        showIndex(index);
        if (playing) startItem();
    }

    /** Shows item index at the current item time: its picture, and a clip made ready at that time. */
    void showIndex(int index) {
        InputRes res = slideshow == null ? null : slideshow.getResAt(index);
        if (res == null) return;
        currentIndex = index;
        if (res.type == 0) {
            prepareClip(res);
        } else if (playbackController != null) {
            playbackController.pause();
        }
        // The loader answers at once from its cache; the first call fills it.
        slideshow.loadResImage(context, res);
        slideshow.loadResImageAsync(context, res, new FrameCallbackA(this, listener), !loaderDisabled);
        if (res.type == 0 && videoSurface == null) showClipFrame();
        if (listener != null) listener.onAutoCleanBeforeDraw();
        InputRes next = slideshow.getResAt(index + 1);
        if (next != null) handler.post(new RenderTask(this, next));
        update();
    }

    private void prepareClip(InputRes res) {
        if (exoPlayer == null) return;
        String path = res.getMediaPath();
        String clip = path + "#" + res.startTime + "-" + res.endTime;
        if (path != null && !clip.equals(clipPath)) {
            MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.fromFile(new File(path)))
                    .setClipStartPositionMs(Math.max(res.startTime, 0));
            if (res.endTime > res.startTime) item.setClipEndPositionMs(res.endTime);
            exoPlayer.setMediaItem(item.build());
            exoPlayer.prepare();
            clipPath = clip;
            if (listener != null) listener.onSurfaceChanged(true);
        }
        endPosition = (int) (res.endTime > res.startTime ? res.endTime - res.startTime : res.fadeTime);
        currentPosition = Math.min(itemElapsed, endPosition);
        shownSecond = -1;
        playbackController.seekTo(currentPosition);
        playbackController.setVolume(mute || res.muted ? 0f : videoVolume);
    }

    /** Plays the current item from the current item time. */
    private void startItem() {
        InputRes res = currentRes();
        if (res == null) return;
        long now = System.currentTimeMillis();
        if (res.type == 0 && exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_IDLE
                && itemElapsed < endPosition - 100) {
            clipRunning = true;
            prepared = false;
            new PlayerStartTask(this).run();
            if (clipRunning) startPlayback();
        } else {
            scheduleTick(this, now);
        }
    }

    /** Stops what drives the current item: the tick, the poll and the clip. */
    private void haltItem() {
        handler.removeCallbacks(tickTask);
        stopPolling();
        clipRunning = false;
        if (playbackController != null) playbackController.pause();
    }

    void startPlayback() {
        progressScheduled = true;
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /** The clip's playing part is over (its range end, or it cannot play): its item goes on on the tick. */
    void stopPlayback() {
        stopPolling();
        clipRunning = false;
        if (playbackController != null) playbackController.pause();
        if (playing && playMode != PlayMode.Play_One_Frame) {
            scheduleTick(this, System.currentTimeMillis());
        }
    }

    void stopPolling() {
        progressScheduled = false;
        handler.removeCallbacks(pollTask);
    }

    /** The clip ended and its item has a transition: the rest of the item's time runs on the tick. */
    void startTransition() {
        clipRunning = false;
        scheduleTick(this, System.currentTimeMillis());
    }

    boolean canPlay() {
        return active && playing;
    }

    void prepareRender() {
        stopPolling();
        if (needsRender) {
            needsRender = false;
            if (listener != null) listener.onRequestRender();
        }
    }

    /** Marks now as the wall-clock time of the current item time. */
    void touch(long now) {
        clockStart = now - itemElapsed;
    }

    static void scheduleTick(SlideEngine e, long now) {
        if (e.clipRunning && e.exoPlayer != null && e.exoPlayer.getPlaybackState() == Player.STATE_ENDED) {
            e.itemElapsed = Math.max(e.itemElapsed, e.endPosition);
        }
        e.clipRunning = false;
        e.touch(now);
        e.handler.removeCallbacks(e.tickTask);
        e.handler.postDelayed(e.tickTask, FRAME_MS);
    }

    /** One step of the still clock: the item time from the wall clock, then the next item or tick. */
    static void tick(SlideEngine e, long now) {
        if (e.slideshow == null || e.currentRes() == null) return;
        if (e.playing && !e.clipRunning) {
            e.itemElapsed = (int) (now - e.clockStart);
        }
        if (e.playing && now - e.lastTickTime > 1000L) {
            e.lastTickTime = now;
            if (e.syncTask != null) e.syncer.sync();
        }
        if (!e.playing || e.clipRunning) {
            e.update();
            return;
        }
        if (e.itemElapsed >= e.lengthOf(e.currentIndex)) {
            if (e.playMode == PlayMode.Play_One_Res) {
                e.itemElapsed = 0;
                new ListenerStopTask(e).run();
                e.playing = false;
                e.showIndex(e.currentIndex);
            } else if (e.currentIndex + 1 >= e.slideshow.getResCount()) {
                e.itemElapsed = e.lengthOf(e.currentIndex);
                e.update();
                e.handler.post(new FinishTask(e));
            } else {
                e.handler.post(new PlaybackAdvanceTask(e));
            }
            return;
        }
        e.update();
        scheduleTick(e, now);
    }

    /** Follows a playing clip: its position is the item time. */
    static void updateProgress(SlideEngine e, boolean force) {
        if (e.exoPlayer != null && (e.clipRunning || force)) {
            e.currentPosition = (int) e.exoPlayer.getCurrentPosition();
            e.itemElapsed = e.currentPosition;
            if (e.videoSurface == null) e.showClipFrame();
        }
        e.update();
        if (e.progressScheduled) {
            e.handler.removeCallbacks(e.pollTask);
            e.handler.postDelayed(e.pollTask, FRAME_MS);
        }
    }

    /**
     * With no surface to play into, the clip is shown as its frame at each whole second of its
     * position.
     */
    private void showClipFrame() {
        InputRes res = currentRes();
        int second = currentPosition / 1000;
        if (res == null || res.type != 0 || second == shownSecond) return;
        shownSecond = second;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(res.getMediaPath());
            Bitmap frame = retriever.getFrameAtTime((res.startTime + second * 1000L) * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame != null && listener != null) {
                listener.onImageChanged(frame);
                listener.onRotationChanged(res.rotation, res.flipHorizontal, res.flipVertical);
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Reports the current time to the listener and asks for a frame. */
    void update() {
        int ms = getCurPlayMs();
        for (GPUImageFilter filter : funcFilters) ((FuncFilter) filter).updateTime(ms);
        PlayerListener l = listener;
        if (l != null) {
            l.onPlayTimeChanged(ms);
            l.onProgressUpdate(ms);
            l.onRequestRender();
        }
    }

    /** The end of the timeline: playing stops, then the first item is shown again. */
    void finish() {
        haltItem();
        active = false;
        playing = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
        new ListenerDisableTask(this).run();
        handler.post(new PlayerPeriodicTask(this));
    }

    void clearResources() {
        syncTask = null;
        if (mediaPlayer != null) new MediaSourceTask(this, null, 0).run();
        mediaDuration = -1;
    }

    void reinitialize() {
        playMode = PlayMode.Play_Normal;
        oneRes = null;
        currentIndex = 0;
        itemElapsed = 0;
    }

    /** Plays the current item again from where it stands. */
    void restart() {
        clipPath = null;
        switchTo(currentIndex, itemElapsed);
    }

    void reset() {
        resumeNow();
    }

    void resetState() {
        stopPolling();
        playMode = PlayMode.Play_Normal;
    }

    void onFrameStep() {
        itemElapsed += FRAME_MS;
        update();
    }

    void onFrameTick() {
        tick(this, System.currentTimeMillis());
    }

    // ---- the song ----

    /** The song position for a timeline time, or -1 past a song that does not cycle. */
    int songPosition(int timelineMs) {
        int end = audioEndTime > audioStartTime ? audioEndTime : mediaDuration;
        int length = end - audioStartTime;
        if (length <= 0) return audioStartTime + timelineMs;
        if (timelineMs >= length && !cycleAudio) return -1;
        return audioStartTime + timelineMs % length;
    }

    private void startSong() {
        if (audioPath == null) return;
        int position = songPosition(getCurPlayMs());
        if (position < 0) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.pause();
            return;
        }
        volume = mute ? 0f : audioVolume;
        syncTask = new MediaSourceTask(this, audioPath, position);
        syncTask.run();
        if (mediaPlayer != null) mediaPlayer.setLooping(cycleAudio);
    }

    public void setAudio(String path, int startTime, int endTime) {
        audioPath = path;
        audioStartTime = startTime;
        audioEndTime = endTime;
        mediaDuration = -1;
        call(SONG, null);
    }

    /** The clip sound and the song volume, each 0..100. */
    public void setAudioRange(int videoVolume, int audioVolume) {
        this.videoVolume = videoVolume / 100f;
        this.audioVolume = audioVolume / 100f;
        call(VOLUME, null);
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
        call(VOLUME, null);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        call(VOLUME, null);
    }

    public void setAudioStartTime(int audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public void setAudioEndTime(int audioEndTime) {
        this.audioEndTime = audioEndTime;
    }

    public void setCycleAudio(boolean cycleAudio) {
        this.cycleAudio = cycleAudio;
    }

    public int getAudioStartTime() {
        return audioStartTime;
    }

    public int getAudioEndTime() {
        return audioEndTime;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    // ---- the timeline and its output ----

    /** The timeline last handed in, at once (the engine's thread takes it up a moment later). */
    private volatile SlideShowManager inputOperator;

    public SlideShowManager getInputOperator() {
        return inputOperator;
    }

    public void setInputOperator(SlideShowManager manager) {
        inputOperator = manager;
        if (export) {
            slideshow = manager;
            return;
        }
        if (listener != null && !funcFilters.isEmpty()) listener.onFilterChanged(funcChain);
        call(INPUT, manager);
    }

    /** Plays only this item (null: the whole timeline again). */
    public void setInputRes(InputRes res) {
        call(ONE_RES, res);
    }

    public int getCurPlayIndex() {
        return currentIndex;
    }

    public int getCurPlayMs() {
        SlideShowManager manager = slideshow;
        if (manager == null) return 0;
        int offset = 0;
        for (int i = 0; i < currentIndex && i < manager.getResCount(); i++) {
            offset += manager.getResAt(i).playTime;
        }
        return Math.min(offset + itemElapsed, manager.totalDuration);
    }

    public int getTotalTimeMs() {
        SlideShowManager manager = inputOperator != null ? inputOperator : slideshow;
        return manager == null ? 0 : manager.updateTotalDuration();
    }

    /** Size and rotation of the first video clip; null without one. */
    public OutputSizeModel getOutputSizeModel() {
        return outputSize;
    }

    static OutputSizeModel sizeOf(InputRes res) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(res.getMediaPath());
            return new OutputSizeModel(number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            return new OutputSizeModel(0, 0, 0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void fillOutputParam(VideoConvertParam param) {
        SlideShowManager manager = slideshow;
        if (manager != null && manager.getResources() != null) {
            param.inputResList = new java.util.ArrayList<>(manager.getResources());
        }
        param.musicPath = audioPath;
        param.musicStartMs = audioStartTime;
        param.musicEndMs = audioEndTime;
        param.musicVolume = mute ? 0f : audioVolume;
        param.musicRepeat = cycleAudio ? 1 : 0;
    }

    // ---- what the surface draws ----

    public void setVideoSurface(Surface surface) {
        call(SURFACE, surface);
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void updateBgColor(int color, boolean render) {
        bgColor = color;
        if (listener != null) listener.onBackgroundColorChanged(color);
        if (render) render();
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        if (slideshow != null) slideshow.setSize(width, height);
    }

    public void setFitState(int fitState) {
        this.fitState = fitState;
        if (listener != null) listener.onScaleTypeChanged(fitState);
    }

    public void setBlur(int blurSize, boolean enabled) {
        this.blurSize = blurSize;
        blurEnabled = enabled;
    }

    /** Draws one frame of what is shown now. */
    public void render() {
        needsRender = true;
        if (handler != null) handler.post(new PlayerUpdateTask(this));
    }

    /**
     * The editors call it (through the view, which drops the surface's filter) before the share
     * screen. The filter segments and effects stay: they are the user's edits for the next save,
     * and setInputOperator shows them again on return.
     */
    public void clearFilter() {
    }

    public void setFuncFilter(FuncFilter filter) {
        if (filter != null) funcFilters.add(filter);
        if (listener != null && filter != null) listener.onFilterChanged(funcChain);
    }

    public EffectChain getSpecialEffectShowManager() {
        return effectChain;
    }

    public void setSpecialEffectShowManager(EffectChain chain) {
        effectChain = chain;
    }

    public TrackFilterManager getMagicFingerManager() {
        return magicFingerManager;
    }

    public void setMagicFingerManager(TrackFilterManager manager) {
        magicFingerManager = manager;
    }

    /** A new magic stroke (the v1 magic bar's): the finger manager queues it. */
    public void setParticleTrack(ParticleTrack track) {
        particleTrack = track;
        if (magicFingerManager != null) magicFingerManager.updateTracks(track, true);
    }

    /**
     * Its only callers are the filter bars' back button, whose undo this is: the newest filter
     * segment goes, and the preview holds still without it.
     */
    public void undoLastFilter() {
        pause();
        if (!funcFilters.isEmpty()) funcFilters.remove(funcFilters.size() - 1);
        render();
    }

    /**
     * Its only callers are the magic bars' back button, whose undo this is: the newest magic
     * stroke goes, and the picture is drawn again without it.
     */
    public void undoLastMagicStroke() {
        if (magicFingerManager != null) magicFingerManager.removeLastTrack();
        if (handler != null) handler.post(new RefreshTask(this));
    }

    // ---- export: SlideshowExporter walks the timeline itself, segment by segment ----

    public void setTransMode(int mode) {
        transMode = mode;
    }

    /** The transition's length; a cross-fade looks the same either way, so reverse is kept only. */
    public void setTransDuration(int duration, boolean reverse) {
        transDuration = duration;
        transReverse = reverse;
    }

    public void setFunctionFilters(List<FunctionFilterHelper> helpers) {
        if (helpers == null) return;
        for (FunctionFilterHelper helper : helpers) {
            FuncFilter filter = new FuncFilter(context, helper.getFilterType());
            filter.setStartTime(helper.getStartTime());
            filter.setEndTime(helper.getEndTime());
            exportFilters.add(filter);
        }
    }

    public void setParticleTracks(ArrayList<ParticleTrack> tracks) {
        for (ParticleTrack track : tracks) {
            GPUImageFilter filter = TrackFilterManager.getInstance().obtainFilter(context, track);
            if (filter != null) {
                exportFilters.add(filter);
                particleFilters.put(filter, track);
            }
        }
    }

    public void setSegmentIndex(int index) {
        currentIndex = index;
    }

    /** The segment's start on the timeline, in ms. */
    public void setSegmentStart(int ms) {
        segmentStart = ms;
    }

    /** Shows the current still; false when its picture cannot be loaded. */
    public boolean prepareImage() {
        InputRes res = currentRes();
        Bitmap bitmap = res == null || slideshow == null ? null : slideshow.loadResImage(context, res);
        transTo = null;
        segmentPicture = bitmap;
        if (bitmap == null || listener == null) return bitmap != null;
        listener.onImageModeChanged(true);
        listener.onImageChanged(bitmap);
        listener.onRotationChanged(res.rotation, res.flipHorizontal, res.flipVertical);
        listener.onBackgroundColorChanged(res.getBgColor());
        return true;
    }

    /** A clip's frames come from the exporter's decoder. */
    public void prepareVideo(InputRes res) {
        transTo = null;
        segmentPicture = null;
        if (listener == null) return;
        listener.onImageModeChanged(false);
        listener.onBackgroundColorChanged(res.getBgColor());
    }

    /** Cross-fades from the current item's last picture to the next one's first; false without them. */
    public boolean prepareTransition() {
        InputRes next = slideshow == null ? null : slideshow.getResAt(currentIndex + 1);
        Bitmap from = pictureOf(currentRes(), true);
        Bitmap to = pictureOf(next, false);
        if (from == null || to == null) return false;
        transFrom = from;
        transTo = to;
        return true;
    }

    private Bitmap pictureOf(InputRes res, boolean end) {
        if (res == null) return null;
        if (res.type != 0) return end && segmentPicture != null ? segmentPicture : slideshow.loadResImage(context, res);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(res.getMediaPath());
            long ms = end ? (res.endTime > 0 ? res.endTime : res.startTime + res.fadeTime) - 1 : res.startTime;
            return retriever.getFrameAtTime(Math.max(ms, 0) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The segment's progress (0..1): during a transition the blend of the two pictures is shown. */
    public void setProgress(float progress, int ms) {
        if (transTo == null || listener == null) return;
        Bitmap blend = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blend);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(transFrom, null, new Rect(0, 0, outputWidth, outputHeight), paint);
        paint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, progress))));
        canvas.drawBitmap(transTo, null, new Rect(0, 0, outputWidth, outputHeight), paint);
        listener.onImageChanged(blend);
    }

    /** The function filters, the magic strokes and the effect of the moment, as one chain. */
    public FilterChain getFilterChain() {
        exportChain = new FilterChain(new ArrayList<>(exportFilters));
        effectFilter = null;
        return exportChain;
    }

    public void updateTime(int ms) {
        for (GPUImageFilter filter : exportFilters) {
            if (filter instanceof FuncFilter) ((FuncFilter) filter).updateTime(ms);
        }
    }

    /** The effect whose span holds ms takes the chain's effect place. */
    public void updateEffects(int ms) {
        int total = slideshow == null ? 0 : slideshow.updateTotalDuration();
        SpecialEffectRes effect = effectChain == null || total <= 0 ? null : effectChain.getEffectAt(ms * 1f / total);
        GPUImageFilter filter = effect == null ? null : effect.getFilter();
        if (exportChain == null || filter == effectFilter) return;
        exportChain.getFilters().remove(effectFilter);
        if (filter != null) exportChain.addFilter(filter);
        effectFilter = filter;
    }

    /** A stroke's filter draws while its time runs. */
    public void updateParticles(int ms) {
        for (java.util.Map.Entry<GPUImageFilter, ParticleTrack> entry : particleFilters.entrySet()) {
            ParticleTrack track = entry.getValue();
            entry.getKey().setMix(ms >= track.startTime && ms <= track.startTime + track.duration ? 1f : 0f);
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setPlaybackStateListener(PlaybackStateListener listener) {
        playbackListener = listener;
    }
}
