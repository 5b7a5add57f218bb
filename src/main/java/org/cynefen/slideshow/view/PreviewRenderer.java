package org.cynefen.slideshow.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.cynefen.slideshow.save.VideoConfig;
import org.cynefen.slideshow.save.VideoImage;
import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.trans.TransRes;
import org.cynefen.slideshow.utils.MultiBitmapLoader;
import org.cynefen.slideshow.utils.SlideImageLoader;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * The slideshow player. Its pictures are laid on a timeline: the theme's start part (its card,
 * then a fade into the first picture), each picture for its show and effect time and then a
 * transition into the next, the theme's end part. The frame for a play time is drawn with a Canvas
 * (VideoConfig's size): the picture over its background colour, fitted and moved from its start to
 * its end scale and centre, cross-faded into the next one (with the transition's own frames when it
 * has them), the overlay pictures on top; the special effect of the moment goes into the filter
 * chain. Playing runs PlayTask on a thread of its own, a frame each 1000 / frameRate ms, and tells
 * the listener of each frame, the play time, the picture shown, each transition, and the start and
 * end. An exporting renderer (setCacheEnabled) plays on the caller's thread without waiting.
 */
public class PreviewRenderer {
    public enum PlayMode {
        PLAY_CONTINUOUSLY, PLAY_ONE_FRAME, PLAY_TRANS
    }

    public interface PreviewRendererListener {
        void onSlideStart();

        /** The number of the frame drawn. */
        void onSlideProgress(int frame);

        /** The play position, 0 to 1. */
        void updateStickersForTime(float position);

        /** The play time in ms. */
        void onSlidePosition(int ms);

        /** A transition into picture nextIndex starts: its id and size, the picture it leaves, turn and aspect. */
        void onSlideTransition(int nextIndex, int nextImageId, int nextImageWidth, int nextImageHeight, String fromImagePath, float degree, float ratio);

        void showBitmap(Bitmap bitmap);

        void setFilter(GPUImageFilter filter);

        void requestRender();

        void onSlideEnd();

        void onSlideIndexChanged(int index);

        /** The pictures a play or a seek waited for are read (or could not be). */
        void onSlideReady();
    }

    private static final int FRAME_MS = 1000 / VideoConfig.frameRate;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Context context;
    List<VideoImageRes> imageList = new ArrayList<>();
    SlideImageLoader imageLoader;
    boolean renderEnabled = true;
    boolean continuousPlay;
    volatile boolean threadRunning;
    PlayMode playMode = PlayMode.PLAY_CONTINUOUSLY;
    ThemeItem theme;
    int startShowTime;
    int startTransTime;
    int endTransTime;
    int endShowTime;
    int totalDuration;
    volatile int playTime;
    /** The picture whose time (with its transition into the next) is being played. */
    VideoImageRes currentTrans;
    PreviewRendererListener rendererListener;

    private final FilterChain filterChain;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Rect cell = new Rect();
    private final RectF area = new RectF();
    private final Bitmap[] frames = new Bitmap[2];
    private int frameSlot;
    private int[] starts = new int[0];
    private volatile boolean playing;
    private volatile boolean released;
    private int curIndex = -1;
    private int transReported = -1;
    private int stopTime;
    private EffectChain effectChain;
    private GPUImageFilter effectFilter;
    private List<VideoImage> overlayImages;
    private List gifs;
    private MediaPlayer audioPlayer;
    private String audioPath;
    private int audioStartTime;
    private int audioTotalDuration;
    private float audioVolume = 1.0f;
    private boolean cycleAudio = true;

    public PreviewRenderer(Context context, FilterChain filterChain) {
        this.context = context;
        this.filterChain = filterChain;
        initImageLoader();
    }

    void initImageLoader() {
        imageLoader = new SlideImageLoader(Math.max(VideoConfig.videoWidth, VideoConfig.videoHeight));
        imageLoader.setKeepAll(!renderEnabled);
    }

    public void setRendererListener(PreviewRendererListener listener) {
        rendererListener = listener;
    }

    /** An exporting renderer keeps every picture read and plays on the caller's thread, frame after frame. */
    public void setCacheEnabled(boolean enabled) {
        renderEnabled = !enabled;
        imageLoader.setKeepAll(enabled);
    }

    /** The first frame is shown once its picture is read. */
    public void setSrcList(List<VideoImageRes> list) {
        imageList = list != null ? list : new ArrayList<VideoImageRes>();
        layout();
        if (!imageList.isEmpty() && renderEnabled) {
            handler.post(new LoadFirstImageRunnable(this));
            handler.post(new PlayOneFrameRunnable(this));
        }
    }

    /** A theme with no pictures on its cards starts playing at once; otherwise the start is shown. */
    public void setTheme(ThemeItem theme) {
        this.theme = theme;
        layout();
        releaseAudio();
        audioPath = theme != null ? theme.musicPath : null;
        if (!imageList.isEmpty() && renderEnabled) {
            handler.post(new ShowThemeImageRunnable(this));
            handler.post(new ResetToStartRunnable(this));
        }
    }

    public void setSpecialEffectShowManager(EffectChain effectChain) {
        this.effectChain = effectChain;
    }

    public void setOverlayImages(List<VideoImage> overlayImages) {
        this.overlayImages = overlayImages;
    }

    public void setGifs(List gifs) {
        this.gifs = gifs;
    }

    /** Plays from the play time on, through the theme's start or end part when it is there. */
    public void start() {
        handler.post(new ContinuousPlayRunnable(this, true));
    }

    public void pause() {
        handler.post(new PlayStopRunnable(this));
    }

    public void resume() {
        handler.post(new PlayStartRunnable(this));
    }

    public void seek(int ms) {
        handler.post(new SeekRunnable(this, ms));
    }

    /** Plays the transition at or after position, then stops. */
    public void playTransition(int position) {
        handler.post(new PlayTransRunnable(this, position));
    }

    /** Lays the pictures out after the theme's start part; the last one has no transition. */
    private void layout() {
        boolean start = theme != null && theme.hasStartPart;
        boolean end = theme != null && theme.hasEndPart;
        startShowTime = start ? theme.introDuration : 0;
        startTransTime = start ? theme.bodyDuration : 0;
        endTransTime = end ? theme.outroDuration : 0;
        endShowTime = end ? theme.tailDuration : 0;
        int[] at = new int[imageList.size()];
        int time = startShowTime + startTransTime;
        for (int i = 0; i < at.length; i++) {
            at[i] = time;
            time += stillTime(i) + (i + 1 < at.length ? transTime(i) : 0);
        }
        starts = at;
        totalDuration = at.length == 0 ? 0 : time + endTransTime + endShowTime;
    }

    private int stillTime(int i) {
        return imageList.get(i).getShowTime() + imageList.get(i).getEffectTime();
    }

    private int transTime(int i) {
        return imageList.get(i).getTransTime();
    }

    /** The picture whose time holds t: the first during the start part, the last during the end part. */
    private int indexAt(int t) {
        int i = starts.length - 1;
        while (i > 0 && starts[i] > t) {
            i--;
        }
        return i;
    }

    public int getTotalFrames() {
        return totalDuration * VideoConfig.frameRate / 1000;
    }

    public int getDuration() {
        return totalDuration;
    }

    public int getCurPlayTimeMs() {
        return playTime;
    }

    public void setCurPlayTimeMs(int ms) {
        playTime = ms;
    }

    public VideoImageRes getCurImageRes() {
        int i = curIndex;
        return i >= 0 && i < imageList.size() ? imageList.get(i) : null;
    }

    public void setPlaying(boolean play, boolean notify) {
        if (play == playing || released || imageList.isEmpty()) {
            return;
        }
        playing = play;
        if (!play) {
            if (audioPlayer != null) {
                audioPlayer.pause();
            }
            return;
        }
        // A start of the show plays on to the end; without notify the mode set stays (a transition's play).
        if (notify) {
            playMode = PlayMode.PLAY_CONTINUOUSLY;
            if (rendererListener != null) {
                rendererListener.onSlideStart();
            }
        }
        if (playTime >= totalDuration) {
            playTime = 0;
        }
        if (!renderEnabled) {
            new PlayTask().run();
            return;
        }
        startAudio();
        handler.post(new StartThreadRunnable(this));
    }

    void playNormal() {
        setPlaying(true, true);
    }

    /** Reads the picture a part of the show needs, then goes on as mode says (PlayerListener). */
    static void startTransPlay(PreviewRenderer renderer, int mode, VideoImageRes res) {
        MultiBitmapLoader.load(renderer.context, renderer.imageLoader, Collections.singletonList(res), new PlayerListener(renderer, mode));
    }

    static VideoImageRes getNextImage(PreviewRenderer renderer, VideoImageRes res) {
        int i = renderer.imageList.indexOf(res);
        return i >= 0 && i + 1 < renderer.imageList.size() ? renderer.imageList.get(i + 1) : null;
    }

    /** While playing, the play goes on from ms; when stopped, the frame there is shown once its pictures are read. */
    void seekTo(int ms) {
        playTime = Math.max(0, Math.min(ms, totalDuration));
        transReported = -1;
        if (playing || imageList.isEmpty()) {
            if (playing && audioPlayer != null) {
                startAudio();
            }
            return;
        }
        int i = indexAt(playTime);
        boolean inTrans = i + 1 < starts.length && playTime >= starts[i] + stillTime(i);
        MultiBitmapLoader.load(context, imageLoader, inTrans ? imageList.subList(i, i + 2) : imageList.subList(i, i + 1), new PlayerListener(this, 12));
        TransRes trans = imageList.get(i).getTransRes();
        if (inTrans && trans != null && trans.getResType() == TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
            handler.post(new LoadImageTask(this, trans.getResPath(), trans.getSaveType() == TransRes.ResSaveType.ASSETS));
        }
    }

    /** PLAY_TRANS plays the transition of the picture at position (from its start at the latest) and stops at its end. */
    void play(int position, PlayMode mode) {
        int i = indexAt(position);
        if (playing || imageList.isEmpty() || (mode == PlayMode.PLAY_TRANS && i + 1 >= starts.length)) {
            return;
        }
        playMode = mode;
        transReported = -1;
        stopTime = mode == PlayMode.PLAY_TRANS ? starts[i + 1] : totalDuration;
        playTime = mode == PlayMode.PLAY_TRANS ? Math.max(position, starts[i] + stillTime(i)) : position;
        currentTrans = imageList.get(i);
        TransRes trans = currentTrans.getTransRes();
        boolean frames = trans != null && trans.getResType() == TransRes.ResType.MUTIPLE_IMAGES_IN_ONE;
        List<VideoImageRes> pair = Arrays.asList(currentTrans, getNextImage(this, currentTrans));
        MultiBitmapLoader.load(context, imageLoader, mode == PlayMode.PLAY_TRANS ? pair : pair.subList(0, 1), new PlayerListener(this, frames ? 4 : 1));
    }

    /** Shows the frame at the play time when stopped. */
    void drawCurrentFrame() {
        if (!playing && !imageList.isEmpty()) {
            renderAt(Math.min(playTime, totalDuration - 1));
        }
    }

    class PlayTask implements Runnable {
        @Override
        public void run() {
            boolean ended = false;
            long next = System.nanoTime() / 1000000;
            try {
                while (playing && !released) {
                    int t = playTime;
                    if (t >= (playMode == PlayMode.PLAY_TRANS ? stopTime : getTotalFrames() * FRAME_MS)) {
                        ended = true;
                        break;
                    }
                    renderAt(t);
                    // A seek made meanwhile is where the next frame comes from.
                    if (playTime == t) {
                        playTime = t + FRAME_MS;
                    }
                    if (playMode == PlayMode.PLAY_ONE_FRAME) {
                        setPlaying(false, false);
                        break;
                    }
                    if (renderEnabled) {
                        next += FRAME_MS;
                        Thread.sleep(Math.max(0, next - System.nanoTime() / 1000000));
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                threadRunning = false;
            }
            if (ended) {
                finish();
            }
        }
    }

    /** The end of a transition's play only pauses; the end of the show is reported and, in a preview, rewound. */
    private void finish() {
        if (playMode == PlayMode.PLAY_TRANS) {
            handler.post(new PlayNextRunnable(this, true));
            return;
        }
        playing = false;
        if (audioPlayer != null) {
            audioPlayer.pause();
        }
        if (rendererListener != null) {
            rendererListener.onSlideEnd();
        }
        if (renderEnabled) {
            handler.post(new SeekToStartRunnable(this));
        }
    }

    /** Draws the frame at t and tells the listener of it, of the picture shown and of a transition begun. */
    private void renderAt(int t) {
        PreviewRendererListener listener = rendererListener;
        int i = indexAt(t);
        if (i != curIndex) {
            curIndex = i;
            currentTrans = imageList.get(i);
            if (listener != null) {
                listener.onSlideIndexChanged(i);
            }
            if (renderEnabled && playing && playMode == PlayMode.PLAY_CONTINUOUSLY) {
                handler.post(new PlayNextRunnable(this, false));
            }
        }
        if (i + 1 < starts.length && t >= starts[i] + stillTime(i) && transReported != i) {
            transReported = i;
            Bitmap next = imageLoader.loadImage(context, imageList.get(i + 1), null, true);
            int width = next != null ? next.getWidth() : 0;
            int height = next != null ? next.getHeight() : 0;
            if (listener != null) {
                listener.onSlideTransition(i + 1, imageList.get(i + 1).id, width, height, imageList.get(i).imagePath, 0, height > 0 ? width / (float) height : 0);
            }
        }
        float position = t / (float) totalDuration;
        SpecialEffectRes effect = effectChain != null ? effectChain.getEffectAt(position) : null;
        GPUImageFilter filter = effect != null ? effect.getFilter() : null;
        if (filter != effectFilter) {
            filterChain.getFilters().remove(effectFilter);
            if (filter != null) {
                filterChain.addFilter(filter);
            }
            effectFilter = filter;
            if (listener != null) {
                listener.setFilter(filterChain);
            }
        }
        Bitmap frame = drawFrame(t);
        if (listener != null) {
            listener.showBitmap(frame);
            listener.requestRender();
            listener.onSlideProgress(t / FRAME_MS);
            listener.onSlidePosition(t);
            listener.updateStickersForTime(position);
        }
    }

    /** The frame at t, drawn into one of two buffers taken in turn. */
    private Bitmap drawFrame(int t) {
        int w = VideoConfig.videoWidth;
        int h = VideoConfig.videoHeight;
        frameSlot ^= 1;
        if (frames[frameSlot] == null) {
            frames[frameSlot] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(frames[frameSlot]);
        canvas.drawColor(Color.BLACK);
        int last = starts.length - 1;
        int bodyEnd = totalDuration - endTransTime - endShowTime;
        if (t < startShowTime + startTransTime) {
            drawPicture(canvas, 0, t, 255);
            drawCard(canvas, 0, t < startShowTime ? 255 : 255 - 255 * (t - startShowTime) / startTransTime);
        } else if (t >= bodyEnd) {
            drawPicture(canvas, last, t, 255);
            drawCard(canvas, last, t >= bodyEnd + endTransTime ? 255 : 255 * (t - bodyEnd) / endTransTime);
        } else {
            int i = indexAt(t);
            int into = t - starts[i] - stillTime(i);
            drawPicture(canvas, i, t, 255);
            if (into >= 0 && i < last) {
                drawPicture(canvas, i + 1, t, 255 * into / transTime(i));
                drawTransFrame(canvas, i, into);
            }
        }
        List<VideoImage> overlays = overlayImages;
        for (int k = 0; overlays != null && k < overlays.size(); k++) {
            VideoImage image = overlays.get(k);
            if (t >= image.startTime && t <= image.endTime) {
                if (image.bitmap == null) {
                    image.bitmap = imageLoader.loadTransImage(context, image.path, false, null, true);
                }
                if (image.bitmap != null) {
                    area.set(image.vertices[0] * w, image.vertices[1] * h, image.vertices[2] * w, image.vertices[3] * h);
                    paint.setAlpha(255);
                    canvas.drawBitmap(image.bitmap, null, area, paint);
                }
            }
        }
        return frames[frameSlot];
    }

    /** Picture i over its background, fitted, moving from its start to its end scale and centre over its time. */
    private void drawPicture(Canvas canvas, int i, int t, int alpha) {
        VideoImageRes res = imageList.get(i);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        paint.setColor(res.bgColor);
        paint.setAlpha(alpha * Color.alpha(res.bgColor) / 255);
        canvas.drawRect(0, 0, w, h, paint);
        Bitmap bitmap = imageLoader.loadImage(context, res, null, true);
        if (bitmap == null) {
            return;
        }
        int span = stillTime(i) + (i + 1 < starts.length ? transTime(i) : 0);
        float q = span <= 0 ? 0 : Math.max(0, Math.min(1, (t - starts[i]) / (float) span));
        float scale = Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight())
                * (res.startScale + (res.endScale - res.startScale) * q);
        matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(w * (0.5f + res.startCenter.x + (res.endCenter.x - res.startCenter.x) * q),
                h * (0.5f + res.startCenter.y + (res.endCenter.y - res.startCenter.y) * q));
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /** The theme's card, with picture i framed on it when the theme frames pictures. */
    private void drawCard(Canvas canvas, int i, int alpha) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        paint.setColor(theme.color);
        paint.setAlpha(alpha * Color.alpha(theme.color) / 255);
        canvas.drawRect(0, 0, w, h, paint);
        Bitmap bitmap = theme.startImageCount > 0 ? imageLoader.loadImage(context, imageList.get(i), null, true) : null;
        if (bitmap != null) {
            float scale = 0.7f * Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postTranslate(w / 2f, h / 2f);
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /** A transition with frames of its own: its picture holds them side by side, square, in play order. */
    private void drawTransFrame(Canvas canvas, int i, int into) {
        TransRes trans = imageList.get(i).getTransRes();
        if (trans == null || trans.getResType() != TransRes.ResType.MUTIPLE_IMAGES_IN_ONE) {
            return;
        }
        Bitmap sheet = imageLoader.loadTransImage(context, trans.getResPath(), trans.getSaveType() == TransRes.ResSaveType.ASSETS, null, !renderEnabled);
        if (sheet == null || sheet.getHeight() == 0) {
            return;
        }
        int side = sheet.getHeight();
        int count = Math.max(1, sheet.getWidth() / side);
        int k = Math.min(count - 1, into * count / transTime(i));
        cell.set(k * side, 0, k * side + side, side);
        area.set(0, 0, canvas.getWidth(), canvas.getHeight());
        paint.setAlpha(255);
        canvas.drawBitmap(sheet, cell, area, paint);
    }

    private void startAudio() {
        if (audioPath == null) {
            return;
        }
        try {
            if (audioPlayer == null) {
                AssetFileDescriptor fd = context.getAssets().openFd(audioPath);
                audioPlayer = new MediaPlayer();
                audioPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                audioPlayer.prepare();
                audioTotalDuration = audioPlayer.getDuration();
            }
            int length = Math.max(1, audioTotalDuration - audioStartTime);
            audioPlayer.setLooping(cycleAudio);
            audioPlayer.setVolume(audioVolume, audioVolume);
            audioPlayer.seekTo(audioStartTime + (cycleAudio ? playTime % length : Math.min(playTime, length)));
            audioPlayer.start();
        } catch (Exception e) {
            Log.e("PreviewRenderer", "cannot play " + audioPath, e);
            releaseAudio();
        }
    }

    private void releaseAudio() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    public int getAudioStartTime() {
        return audioStartTime;
    }

    public void setAudioStartTime(int ms) {
        audioStartTime = ms;
    }

    /** The length of the song, known once it has played. */
    public int getAudioTotalDuration() {
        return audioTotalDuration;
    }

    /** How much of the song the show plays. */
    public int getAudioDuration() {
        return Math.min(totalDuration, Math.max(0, audioTotalDuration - audioStartTime));
    }

    public int getAudioEndTime() {
        return audioStartTime + getAudioDuration();
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
        if (audioPlayer != null) {
            audioPlayer.setVolume(volume, volume);
        }
    }

    public void setCycleAudio(boolean cycle) {
        cycleAudio = cycle;
    }

    /** Stops for good: a play running ends, and the pictures and the song are let go. */
    public void release() {
        released = true;
        playing = false;
        handler.removeCallbacksAndMessages(null);
        imageLoader.release();
        releaseAudio();
    }
}
