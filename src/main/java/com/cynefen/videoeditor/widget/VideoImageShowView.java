/*
 * Hosts a GPU video surface, a sticker canvas and playback controls in one layout, and drives them
 * through a SlideEngine that it creates and listens to as both playback-state and player listener.
 * Engine callbacks go straight to the GPUVideoView (filter, rotation, image, scale, background) or
 * out to registered listeners, and UI-side work is posted to the view's Handler. Most public
 * methods are null-guarded pass-throughs to the engine. applyFitState and applyVideoRate compute
 * an output size and a preview size, resize the video and sticker views, move the stickers to
 * match, push the sizes to the engine and render. Preview sizes derive from containerSize, which
 * stays zero until setContainerWidthAndHeight is called.
 */
package com.cynefen.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import media.play.core.model.OutputSizeModel;
import app.slideshow.control.SlideEngine;
import app.slideshow.control.SlideShowManager;
import app.slideshow.control.StickerManager;

import com.cynefen.slideshow.sticker.GifStickerCanvasView;
import com.cynefen.videoeditor.resouce.InputRes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.filter.gpu.core.GPURenderer.ScaleMode;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;
import org.galmerix.lib.res.image.mode.ColorMode;
import org.galmerix.lib.sticker.drawonview.BMStickerCanvasView;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.galmerix.lib.sticker.save.SavedStickerInfo;
import org.cynefen.lib.filter.gpu.funcfilter.FuncFilter;
import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.cynefen.lib.filter.gpu.magicfinger.model.TrackFilterManager;
import org.cynefen.lib.filter.gpu.video.GPUVideoView;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.videoplus.musicvideo.slideshowtemp.R;

/**
 * Registers itself with its own SlideEngine in initViews, so every engine callback below lands on
 * this instance; callbacks that touch listeners or UI widgets are posted to the handler rather
 * than run inline.
 */
public class VideoImageShowView extends RelativeLayout implements SlideEngine.PlaybackStateListener, SlideEngine.PlayerListener {

    Context context;
    GPUVideoView videoView;
    GifStickerCanvasView stickerView;
    private Handler handler = new Handler();
    SlideEngine playController = null;
    StickerManager stickerOperator = null;
    ImageView startButton;
    ProgressBar progressBar;
    TextView runTimeText;

    /**
     * Aspect-ratio terms stored by applyVideoRate; both stay zero until it succeeds, and a zero
     * value makes setContainerWidthAndHeight fall back to applyFitState.
     */
    private int rateW;
    private int rateH;

    /**
     * Output size chosen by the last layout pass and copied into getOutputParam; it stays 720x720
     * until applyFitState or applyVideoRate runs past its engine check.
     */
    int outputWidth = 720;
    int outputHeight = 720;

    /**
     * Outward listener: onPlayingChanged receives the negation of the engine's play-when-ready
     * flag, and onSizeChanged fires only from applyFitState when the video view's size actually
     * changes.
     */
    public interface VideoViewListener {
        void onPlayProgress(int ms);

        void onStickerUpdate(int position, int duration, int percent, int max, String path, float leftVolume, float rightVolume);

        void onPlayingChanged(boolean isPlaying);

        void onSizeChanged(int surfaceWidth, int surfaceHeight);
    }


    /**
     * Forwards the engine count unchanged; no thread hop, so the listener runs on whatever thread
     * the engine calls from.
     */
    @Override
    public void onPlayProgress(int count) {
        if (this.videoViewListener != null) {
            this.videoViewListener.onPlayProgress(count);
        }
    }

    /**
     * The UI update is posted, but the listener is called inline with the inverted flag, so it can
     * run before the posted runnable.
     */
    @Override
    public void onPlayStateChanged(boolean isPlayWhenReady) {
        handler.post(new PlayStateRunnable(this, isPlayWhenReady));
        if (this.videoViewListener != null) {
            this.videoViewListener.onPlayingChanged(!isPlayWhenReady);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (this.videoView != null) {
            this.videoView.setVideoSize(width, height);
        }
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
        if (this.videoView != null) {
            this.videoView.setFilterNotRecycleNotRender(filter);
        }
    }

    @Override
    public void onImageModeChanged(boolean imageMode) {
        if (this.videoView != null) {
            this.videoView.setImageMode(imageMode);
        }
    }

    public interface MagicOpListener {
        void onMagicOp();
    }

    public interface BarCommonCallback {
        void onBarCommon();
    }

    BarCommonCallback barCallback;

    public void setBarCommonCallback(BarCommonCallback barCommonCallback) {
        this.barCallback = barCommonCallback;
    }

    MagicOpListener magicOpListener;

    public void setMagicOpListener(MagicOpListener magicOpListener) {
        this.magicOpListener = magicOpListener;
    }

    public interface PlayTimeListener {
        void onPlayTime(int time);
    }

    /**
     * Copy-on-write so listeners can be added or removed while onPlayTimeChanged is iterating,
     * even from another thread.
     */
    private List<PlayTimeListener> playTimeListeners = new CopyOnWriteArrayList<>();

    public VideoImageShowView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public VideoImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VideoImageShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }


    @Override
    public void onAutoCleanBeforeDraw() {
        if (videoView != null) {
            videoView.setAutoCleanBeforeDraw(true);
        }
    }

    @Override
    public void onRequestRender() {
        if (videoView != null) {
            videoView.requestRender();
        }
    }

    @Override
    public void onStickerUpdate(int position, int duration, int percent, int max, String path, float leftVolume, float rightVolume) {
        if (this.videoViewListener != null) {
            this.videoViewListener.onStickerUpdate(position, duration, percent, max, path, leftVolume, rightVolume);
        }
    }

    @Override
    public void onBackgroundColorChanged(int backgroundColor) {
        if (videoView != null) {
            videoView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * While true, play-time listeners are skipped but the posted runnables still run; resume
     * resets it to false.
     */
    boolean playTimeBlocked = false;

    /**
     * Listeners are called synchronously on the caller's thread; the time display and magic-op
     * notification are then posted to the handler.
     */
    @Override
    public void onPlayTimeChanged(int timeMs) {
        if (playTimeListeners != null && !playTimeBlocked) {
            for (VideoImageShowView.PlayTimeListener listener : playTimeListeners) {
                listener.onPlayTime(timeMs);
            }
        }
        handler.post(new PlayTimeRunnable(this, timeMs));
        notifyMagicOp(timeMs);
    }

    /**
     * Only reaches the handler when the sticker timeline has at least one entry.
     */
    @Override
    public void onProgressUpdate(int timeMs) {
        notifyPlayProgress(timeMs);
    }

    @Override
    public void onSurfaceChanged(boolean changed) {
        if (changed) {
            if (videoView != null && playController != null) {
                videoView.setUpSurfaceTexture(playController);
            }
        }
    }


    @Override
    public void onScaleTypeChanged(int type) {
        if (videoView != null) {
            videoView.setScaleTypeWithoutRender(type < 3 ? ScaleMode.CENTER_CROP : ScaleMode.CENTER_INSIDE);
        }
    }

    @Override
    public void onClearSurface() {
        if (videoView != null) {
            videoView.clearSurface();
        }
    }

    @Override
    public void onQueueEvent() {
        if (videoView != null) {
            videoView.queueEvent(new QueueEventRunnable(this));
        }
    }

    @Override
    public void onError(String errorInfo) {
        if (handler != null) {
            handler.post(new ErrorRunnable(this, errorInfo));
        }
    }

    @Override
    public void onImageChanged(Bitmap bmp) {
        if (videoView != null) {
            if (bmp != null && !bmp.isRecycled()) {
                videoView.setRotate(RotationMode.NORMAL);
                videoView.setFlipHorizontally(false);
                videoView.setFlipVertically(false);
                videoView.setImageMode(true);
            }
            videoView.setImageWithOutRender(bmp);
        }
    }

    @Override
    public void onRotationChanged(int degree, boolean horizontalFlip, boolean verFlip) {
        if (videoView != null) {
            int angle = degree;
            while (angle < 0) {
                angle += 360;
            }
            angle = angle % 360;

            if (angle == 90) {
                videoView.setRotate(RotationMode.ROTATION_90);
            } else if (angle == 180) {
                videoView.setRotate(RotationMode.ROTATION_180);
            } else if (angle == 270) {
                videoView.setRotate(RotationMode.ROTATION_270);
            } else {
                videoView.setRotate(RotationMode.NORMAL);
            }
            videoView.setFlipHorizontally(horizontalFlip);
            videoView.setFlipVertically(verFlip);
        }
    }

    public void pause() {
        if (playController != null) {
            playController.pause();
        }
    }

    public void resume() {
        // Clearing the block first means play-time listeners hear the first tick after resuming.
        playTimeBlocked = false;
        if (playController != null) {
            playController.resume();
        }
    }

    public void stop() {
        if (playController != null) {
            playController.stop();
        }
    }

    public void setRenderPaused(boolean paused) {
        if (videoView != null) {
            videoView.setRenderPaused(paused);
        }
    }

    public void mute() {
        setMuteAudio(true);
    }

    public void setMuteAudio(boolean mute) {
        if (playController != null) {
            playController.setMute(mute);
        }
    }

    public void setAudioStartTime(int audioStartTime) {
        if (playController != null) {
            playController.setAudioStartTime(audioStartTime);
        }

    }

    public void setCycleAudio(boolean loopAudio) {
        if (playController != null) {
            playController.setCycleAudio(loopAudio);
        }
    }


    public void setAudio(String audioPath, int startTime, int endTime) {
        if (playController != null) {
            playController.setAudio(audioPath, startTime, endTime);
        }
    }

    public void setAudioRange(int videoVolume, int audioVolume) {
        if (playController != null) {
            playController.setAudioRange(videoVolume, audioVolume);
        }
    }


    public void setAudioVolume(float volume) {
        if (playController != null) {
            playController.setAudioVolume(volume);
        }
    }


    public void play() {
        if (playController != null) {
            playController.play();
        }
    }

    /**
     * The engine is released first, then the GPU view is detached, destroyed and nulled, so every
     * later method guarded on videoView does nothing.
     */
    public void release() {
        if (playController != null) {
            playController.release();
        }

        if (videoView != null) {
            ViewGroup parent = (ViewGroup) videoView.getParent();
            if (parent != null && parent.indexOfChild(videoView) >= 0) {
                parent.removeView(videoView);
            }
            videoView.destroy();
            videoView = null;
        }
    }

    public boolean isPlaying() {
        return playController != null ? playController.isPlaying() : false;
    }

    private int bgColor = Color.BLACK;

    /**
     * Goes through setBackground with fill mode false, so it also turns blur fill off and does not
     * re-run layout.
     */
    public void setBgColor(int bgColor) {
        setBackground(bgColor, false);
    }

    private int blurSize = 16;

    /**
     * Turns blur fill on and re-runs the layout pass so the engine receives the new size.
     */
    public void setBlurSize(int blurSize) {
        setBlurParams(blurSize, true);
    }

    /**
     * Default 3 is the ratio-driven mode handled by applyVideoRate; other values go through
     * applyFitState.
     */
    private int fitState = 3;

    private float[] viewportRect = new float[]{0f, 0f, 1f, 1f};

    public void undoLastFilter() {
        if (playController != null) {
            playController.undoLastFilter();
        }
    }

    public void undoLastMagicStroke() {
        if (playController != null) {
            playController.undoLastMagicStroke();
        }
    }

    public void clearFilter() {
        // The view gets a new base GPUImageFilter and renders at once so the preview updates
        // immediately; the engine then clears its own filter state.
        if (this.videoView != null) {
            this.videoView.setFilter(new GPUImageFilter());
            this.videoView.requestRender();
        }

        if (playController != null) {
            playController.clearFilter();
        }
    }

    public void setOnFingerClickListener(GPUVideoView.OnFingerClickListener listener) {
        if (videoView != null) {
            videoView.setOnFingerClickListener(listener);
        }
    }

    public EffectChain getSpecialEffectShowManager() {
        if (playController != null) {
            return playController.getSpecialEffectShowManager();
        }
        return null;
    }

    public void setSpecialEffectShowManager(EffectChain effectShowManager) {
        if (playController != null) {
            playController.setSpecialEffectShowManager(effectShowManager);
        }
    }

    public SlideShowManager getInputOperator() {
        if (playController != null) {
            return playController.getInputOperator();
        }
        return null;
    }

    public void setInputOperator(SlideShowManager inputOperator) {
        if (playController != null) {
            playController.setInputOperator(inputOperator);
        }
    }

    public TrackFilterManager getMagicFingerManager() {
        if (playController != null) {
            return playController.getMagicFingerManager();
        }
        return null;
    }

    public void setMagicFingerManager(TrackFilterManager magicFingerManager) {
        if (playController != null) {
            playController.setMagicFingerManager(magicFingerManager);
        }
    }

    public void setFuncFilter(FuncFilter funcFilter) {
        if (playController != null) {
            playController.setFuncFilter(funcFilter);
        }
    }

    public void setParticleTrack(ParticleTrack track) {
        if (playController != null) {
            playController.setParticleTrack(track);
        }
    }

    public void setOnStickerChangedListener(StickerManager.StickerListener stickerListener) {
        if (stickerOperator != null) {
            stickerOperator.setListener(stickerListener);
        }
    }

    /**
     * Adds rather than replaces: null is ignored and the same listener can be added twice, in
     * which case it is called twice per tick.
     */
    public void setPlayTimeListener(PlayTimeListener listener) {
        if (listener != null) {
            this.playTimeListeners.add(listener);
        }
    }

    public void removePlayTimeListener(PlayTimeListener listener) {
        this.playTimeListeners.remove(listener);
    }


    StickerTimeline stickerManager;

    public StickerTimeline getStickerManager() {
        return stickerManager;
    }

    /**
     * The timeline is kept here as well as in the sticker operator because notifyPlayProgress
     * checks its count before posting.
     */
    public void setStickerManager(StickerTimeline stickerManager) {
        this.stickerManager = stickerManager;
        if (stickerOperator != null) {
            stickerOperator.setTimeline(stickerManager);
        }
    }

    private ImageView magicBackButton;

    /**
     * Must run after inflation, because the button comes from the inflated layout.
     */
    private void bindBackButton() {
        magicBackButton = (ImageView) this.findViewById(R.id.btn_magic_back);
        magicBackButton.setOnClickListener(new MagicBackClickListener(this));
    }

    private ImageView magicSizeButton;

    private void bindSizeButton() {
        magicSizeButton = (ImageView) this.findViewById(R.id.btn_magic_size);
        magicSizeButton.setOnClickListener(new MagicSizeClickListener(this));
    }


    /**
     * This and setFilterBackVisibility both drive the same magic back button.
     */
    public void setEffectBackVisibility(int visibility) {
        if (magicBackButton != null) {
            magicBackButton.setVisibility(visibility);
        }
    }

    public void setFilterBackVisibility(int visibility) {
        if (magicBackButton != null) {
            magicBackButton.setVisibility(visibility);
        }
    }

    public int getFitState() {
        return fitState;
    }

    public void setButtonsVisibility(int magicBackVisibility, int magicSizeVisibility) {
        if (magicBackButton != null) {
            magicBackButton.setVisibility(magicBackVisibility);
        }
        if (magicSizeButton != null) {
            magicSizeButton.setVisibility(magicSizeVisibility);
        }
    }

    private void initStickerOperator() {
        stickerOperator = new StickerManager(stickerView);
    }

    public List<SavedStickerInfo> findStickers(Context context, String folder, String prefix, int width, int height, int outputSize, ColorMode colorMode) {
        if (stickerView != null) {
            return stickerView.findStickers(context, folder, prefix, width, height, outputSize, colorMode);
        }
        return null;
    }

    /**
     * Tries the sticker view's layout height, then the video view's, then containerSize; negative
     * values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) move on to the next source. With no
     * video view and a negative sticker height, the negative value is returned.
     */
    public int getStickerContainerViewHeight() {
        int height = -1;
        if (stickerView != null) {
            height = stickerView.getLayoutParams().height;
        }
        if (height < 0) {
            if (videoView != null) {
                height = videoView.getLayoutParams().height;
                if (height < 0) {
                    height = containerSize;
                }
            }
        }
        return height;
    }

    /**
     * Same fallback chain as the height getter, applied to widths.
     */
    public int getStickerContainerViewWidth() {
        int width = -1;
        if (stickerView != null) {
            width = stickerView.getLayoutParams().width;
        }
        if (width < 0) {
            if (videoView != null) {
                width = videoView.getLayoutParams().width;
                if (width < 0) {
                    width = containerSize;
                }
            }
        }
        return width;
    }

    public int getStickerCount() {
        return stickerOperator != null ? stickerOperator.getStickerCount() : 0;
    }

    public int getCurSelStickerId() {
        return stickerOperator != null ? stickerOperator.getSelectedId() : -1;
    }

    public void setCurSelSticker(MaterialItem info) {
        if (stickerOperator != null) {
            stickerOperator.selectSticker(info);
        }
    }

    /**
     * The container size is read before the operator check so the sticker is placed against the
     * current preview size.
     */
    public MaterialItem addSticker(int stickerFolderId, String picPath) {
        int stickerContainerWith = getStickerContainerViewWidth();
        int stickerContainerHeight = getStickerContainerViewHeight();

        if (stickerOperator != null) {
            return stickerOperator.addSticker(getContext(), stickerFolderId, picPath, stickerContainerWith, stickerContainerHeight);
        }
        return null;
    }

    /**
     * Stores the square container side; in mode 3 with a known ratio it re-runs applyVideoRate,
     * otherwise it re-runs applyFitState even when the state is unchanged, unlike setFitState.
     */
    public void setContainerWidthAndHeight(int containerSize) {
        this.containerSize = containerSize;
        if (fitState == 3 && rateW != 0 && rateH != 0) {
            applyVideoRate(fitState, containerSize, rateW, rateH);
        } else {
            applyFitState(fitState);
        }
    }

    /**
     * Side length in pixels of the square area the preview is fitted into; both layout passes use
     * it for width and height.
     */
    private int containerSize;

    /**
     * Synchronized with applyVideoRate so the two layout passes never interleave their field and
     * view updates. The new state is stored before the engine check, so it is kept even when no
     * engine exists.
     */
    private synchronized void applyFitState(int newFitState) {
        int fitState = newFitState;
        int oldFitFitState = this.fitState;

        if (videoView == null) {
            return;
        }

        // Fallback output size, used unless mode 1 can derive one from a single source.
        int finalWidth = 720;
        int finalHeight = 720;

        this.fitState = newFitState;

        if (playController == null) {
            return;
        }
        // The engine is paused and given the background color before the resize; playback is not
        // resumed here, only one render at the end.
        playController.pause();
        playController.setBgColor(bgColor);

        //为了适应视频的最高输出分辨率
        int maxState = 1280;
        // Mode 1 sizes output from the source, but only when there is exactly one input resource
        // and its type is 0.
        if (fitState == 1) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);

            OutputSizeModel outputSizeModel = playController.getOutputSizeModel();
            if (outputSizeModel != null) {
                SlideShowManager inputOperator = playController.getInputOperator();
                if (inputOperator != null && inputOperator.getResCount() == 1) {
                    InputRes inputItem = inputOperator.getResAt(0);
                    if (inputItem != null) {
                        if (inputItem.type == 0) {

                            int vw = outputSizeModel.getWidth();
                            int vh = outputSizeModel.getHeight();
                            // Summed rotation divided by 90 and taken mod 2 is odd for a quarter
                            // turn, so width and height swap: 90 gives 1 (swap), 180 gives 0, 270
                            // gives 1.
                            int degree = outputSizeModel.getRotation() + inputItem.rotation;
                            degree = degree / 90;
                            degree = degree % 2;
                            if (degree > 0) {
                                vw = outputSizeModel.getHeight();
                                vh = outputSizeModel.getWidth();
                            }
                            // Caps the longer side at 1280 and keeps the ratio, e.g. 1920x1080
                            // becomes 1280x720 and 1080x1920 becomes 720x1280; sources within 1280
                            // are used as they are.
                            if (vw > maxState || vh > maxState) {
                                finalHeight = (int) (vh * maxState * 1.0f / vw);
                                finalWidth = maxState;
                                if (vw < vh) {
                                    finalWidth = (int) (vw * maxState * 1.0f / vh);
                                    finalHeight = maxState;
                                }
                            } else {
                                finalWidth = vw;
                                finalHeight = vh;
                            }

                        }
                    }
                }
            }
        }

        // states 5 and 6 keep a fixed 1280x720 output
        int outWidth = 1280;
        int outHeight = 720;
        // Mode 2 crops and modes 3 to 6 letterbox; mode 1's scale was set above, and other values
        // keep the current scale. Modes 2, 3, 4 and any unlisted value take
        // finalWidth/finalHeight, which are 720x720 unless mode 1 computed them.
        if (fitState == 2) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_CROP);
            outWidth = finalWidth;
            outHeight = finalHeight;
        } else if (fitState == 3) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);
            outWidth = finalWidth;
            outHeight = finalHeight;
        } else if (fitState == 4) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);
            outWidth = finalWidth;
            outHeight = finalHeight;
        } else if (fitState == 5) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);
        } else if (fitState == 6) {
            videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);
        } else {
            outWidth = finalWidth;
            outHeight = finalHeight;
        }

        this.outputWidth = outWidth;
        this.outputHeight = outHeight;

        // The preview fits the output ratio into the square container, e.g. container 1080 with
        // 1280x720 gives 1080x607, and 720x1280 gives 607x1080.
        float videoSourceRate = outWidth * 1.0f / outHeight;

        int containerWidth = containerSize;
        int containerHeight = containerSize;

        float rate = videoSourceRate;

        int width;
        int height;
        int viewWidth = containerWidth;
        int viewHeight = containerHeight;

        if (rate <= 1) {
            width = (int) (viewHeight * rate);
            height = viewHeight;
        } else {
            width = viewWidth;
            height = (int) (viewWidth / rate);
        }

        // Relies on the inflated layout giving the video view FrameLayout params; the listener
        // hears only real size changes.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        int oldWidth = layoutParams.width;
        int oldHeight = layoutParams.height;

        if (oldWidth != width || oldHeight != height) {
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setLayoutParams(layoutParams);
            if (videoViewListener != null) {
                videoViewListener.onSizeChanged(width, height);
            }
        }

        // The sticker canvas gets the same size as the video view and is centered so stickers line
        // up with the picture.
        FrameLayout.LayoutParams stickerLp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        int oldSWidth = stickerLp.width;
        int oldSHeight = stickerLp.height;

        if (oldSWidth != width || oldSHeight != height) {
            stickerLp.width = width;
            stickerLp.height = height;
            stickerLp.gravity = Gravity.CENTER;
            stickerView.setLayoutParams(stickerLp);

            // Only translation is rescaled: index 2 and 5 of the matrix values are the x and y
            // translation, and each sticker moves by old/oldSize*newSize - old. For example, x 100
            // on a 500 canvas resized to 1000 moves by 100 and ends at 200.
            List<MaterialItem> stickers = stickerView.getStickers();
            if (stickers != null && stickers.size() > 0) {
                for (MaterialItem info : stickers) {
                    Matrix oldMatrix = info.getMatrix();
                    float[] m = new float[16];
                    oldMatrix.getValues(m);

                    float oldPosX = m[2];
                    float oldPosY = m[5];

                    Matrix matrix = new Matrix();

                    matrix.postTranslate((oldPosX) / oldSWidth * width - oldPosX, oldPosY / oldSHeight * height - oldPosY);

                    info.postMatrix(matrix);
                }
            }
        }


        // The engine gets the preview size, output size, mode and blur before the single render
        // that shows the new layout.
        playController.setViewSize(width, height);
        playController.setOutputSize(outWidth, outHeight);
        playController.setFitState(this.fitState);
        playController.setBlur(blurSize, blurEnabled);

        if (videoView != null) {
            videoView.setAutoCleanBeforeDraw(true);
        }

        playController.render();

    }

    public int getmOutputWidth() {
        return outputWidth;
    }

    public int getmOutputHeight() {
        return outputHeight;
    }

    /**
     * Does nothing when the state is unchanged or the video view is gone; to re-apply the same
     * state, use setContainerWidthAndHeight or setBlurParams.
     */
    public void setFitState(int fitState) {
        if (videoView == null) {
            return;
        }
        if (this.fitState != fitState) {
            applyFitState(fitState);
        }
    }

    public void setBackground(int bgColor, boolean fillMode) {
        // Returns early only when both color and fill mode match; fill mode is stored for the next
        // layout pass and is not applied here.
        if (bgColor == this.bgColor && fillMode == this.blurEnabled) {
            return;
        }
        this.bgColor = bgColor;
        this.blurEnabled = fillMode;
        if (videoView != null) {
            videoView.setBackgroundColor(bgColor);
        }

        if (playController != null) {
            playController.updateBgColor(this.bgColor, true);
        }

    }

    /**
     * Both values are stored first, then the current mode's layout pass runs; in mode 3 with no
     * ratio yet, applyVideoRate returns at once and the engine does not receive the blur.
     */
    public void setBlurParams(int blurSize, boolean fillMode) {
        this.blurSize = blurSize;
        this.blurEnabled = fillMode;

        if (fitState != 3) {
            applyFitState(fitState);
        } else {
            applyVideoRate(fitState, containerSize, rateW, rateH);
        }

    }

    private VideoViewListener videoViewListener;

    public void setOnVideoViewListener(VideoViewListener videoViewListener) {
        this.videoViewListener = videoViewListener;
    }

    public int getRateW() {
        return rateW;
    }

    public int getRateH() {
        return rateH;
    }

    /**
     * Zero ratio terms or a missing video view abandon the call; modes other than 3 go to
     * setFitState, which skips an unchanged state. Preview sizes come from the containerSize
     * field. Unlike applyFitState, this pass never calls onSizeChanged.
     */
    public synchronized void applyVideoRate(int fitState, int constainerSize, int rateW, int rateH) {
        if (rateW == 0 || rateH == 0) {
            return;
        }
        if (videoView == null) {
            return;
        }
        if (fitState != 3) {
            setFitState(fitState);
            return;
        }
        // Mode and ratio are stored before the engine check, so a later pass can reuse them.
        this.fitState = fitState;
        this.rateH = rateH;
        this.rateW = rateW;

        if (playController == null) {
            return;
        }
        playController.pause();
        playController.setBgColor(bgColor);

        int finalWidth = 720;
        int finalHeight = 720;

        //为了适应视频的最高输出分辨率
        int maxState = 1280;

        videoView.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);

        // Here the source size is derived in mode 3, with the same single type-0 resource rule,
        // quarter-turn swap and 1280 cap as mode 1 in applyFitState.
        OutputSizeModel outputSizeModel = playController.getOutputSizeModel();
        if (outputSizeModel != null) {
            SlideShowManager inputOperator = playController.getInputOperator();
            if (inputOperator != null && inputOperator.getResCount() == 1) {
                InputRes inputItem = inputOperator.getResAt(0);
                if (inputItem != null) {
                    if (inputItem.type == 0) {

                        int vw = outputSizeModel.getWidth();
                        int vh = outputSizeModel.getHeight();
                        int degree = outputSizeModel.getRotation() + inputItem.rotation;
                        degree = degree / 90;
                        degree = degree % 2;
                        if (degree > 0) {
                            vw = outputSizeModel.getHeight();
                            vh = outputSizeModel.getWidth();
                        }
                        if (vw > maxState || vh > maxState) {
                            finalHeight = (int) (vh * maxState * 1.0f / vw);
                            finalWidth = maxState;
                            if (vw < vh) {
                                finalWidth = (int) (vw * maxState * 1.0f / vh);
                                finalHeight = maxState;
                            }
                        } else {
                            finalWidth = vw;
                            finalHeight = vh;
                        }

                    }
                }
            }
        }

        // The output takes the requested ratio from the capped size: a wide or square ratio keeps
        // finalWidth, e.g. 16:9 from 720x720 gives 720x405, and a tall ratio keeps finalHeight,
        // e.g. 9:16 gives 405x720.
        float rate = rateW * 1.0f / rateH;
        if (rate >= 1.0f) {
            this.outputWidth = finalWidth;
            this.outputHeight = (int) (finalWidth / rate);
        } else {
            this.outputHeight = finalHeight;
            this.outputWidth = (int) (finalHeight * rate);
        }

        int containerWidth = containerSize;
        int containerHeight = containerSize;

        int viewWidth = containerWidth;
        int viewHeight = containerHeight;

        int width;
        int height;
        // Same square-container fit as applyFitState, now driven by the requested ratio instead of
        // the output size.
        if (rate <= 1) {
            width = (int) (viewHeight * rate);
            height = viewHeight;
        } else {
            width = viewWidth;
            height = (int) (viewWidth / rate);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        int oldWidth = layoutParams.width;
        int oldHeight = layoutParams.height;

        if (oldWidth != width || oldHeight != height) {
            layoutParams.width = width;
            layoutParams.height = height;
            videoView.setLayoutParams(layoutParams);
        }

        FrameLayout.LayoutParams stickerLp = (FrameLayout.LayoutParams) stickerView.getLayoutParams();
        int oldSWidth = stickerLp.width;
        int oldSHeight = stickerLp.height;

        if (oldSWidth != width || oldSHeight != height) {
            stickerLp.width = width;
            stickerLp.height = height;
            stickerLp.gravity = Gravity.CENTER;
            stickerView.setLayoutParams(stickerLp);

            // Stickers move proportionally exactly as in applyFitState, keeping their relative
            // place on the resized canvas.
            List<MaterialItem> stickers = stickerView.getStickers();
            if (stickers != null && stickers.size() > 0) {
                for (MaterialItem info : stickers) {
                    Matrix oldMatrix = info.getMatrix();
                    float[] m = new float[16];
                    oldMatrix.getValues(m);

                    float oldPosX = m[2];
                    float oldPosY = m[5];

                    Matrix matrix = new Matrix();

                    matrix.postTranslate((oldPosX) / oldSWidth * width - oldPosX, oldPosY / oldSHeight * height - oldPosY);

                    info.postMatrix(matrix);
                }
            }
        }

        // Pushes the computed sizes, mode and blur to the engine, then renders once; like
        // applyFitState, it leaves the engine paused.
        playController.setViewSize(width, height);
        playController.setOutputSize(outputWidth, outputHeight);
        playController.setFitState(this.fitState);
        playController.setBlur(blurSize, blurEnabled);

        if (videoView != null) {
            videoView.setAutoCleanBeforeDraw(true);
        }

        playController.render();
    }

	public void setInputResource(InputRes inputItem) {
        if (playController != null) {
            playController.setInputRes(inputItem);
        }
    }

    public int getmAudioStartTime() {
        return playController != null ? playController.getAudioStartTime() : 0;
    }

    public int getmAudioEndTime() {
        return playController != null ? playController.getAudioEndTime() : -1;
    }

    public void setmAudioEndTime(int mAudioEndTime) {
        if (playController != null) {
            playController.setAudioEndTime(mAudioEndTime);
        }
    }

    public int getVideoCutDuration() {
        return 0;
    }

    public int getDuringTime() {
        return 0;
    }

    public int getStartTime() {
        return 0;
    }

    public int getEndTime() {
        return 0;
    }

    public int getCurPlayIndex() {
        return playController != null ? playController.getCurPlayIndex() : 0;
    }

    public int getCurPlayMs() {
        return playController != null ? playController.getCurPlayMs() : 0;
    }

    public int getTotalTimeMs() {
        return playController != null ? playController.getTotalTimeMs() : 0;
    }

    public String getmAudioPath() {
        return playController != null ? playController.getAudioPath() : null;
    }

    public float getAudioVolume() {
        return playController != null ? playController.getAudioVolume() : 1.0f;
    }

    public float getVideoVolume() {
        return playController != null ? playController.getVideoVolume() : 1.0f;
    }

    /**
     * Always describes the full timeline untrimmed, from 0 to the engine's total time, at the size
     * chosen by the last layout pass; the engine may then overwrite or add fields.
     */
    public VideoConvertParam getOutputParam() {
        VideoConvertParam outputParam = new VideoConvertParam();
        outputParam.startTime = 0;
        outputParam.endTime = getTotalTimeMs();

        outputParam.durationMs = outputParam.endTime;

        outputParam.trimmed = false;

        outputParam.width = outputWidth;
        outputParam.height = outputHeight;

        if (playController != null) {
            playController.fillOutputParam(outputParam);
        }

        return outputParam;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBlurSize() {
        return blurSize;
    }

	public BMStickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    public SlideEngine getPlayController() {
        return playController;
    }

    private void initStickerView() {
        stickerView = (GifStickerCanvasView) this.findViewById(R.id.sticker_view);

        initStickerOperator();
    }

    private void initViews() {
        // Inflation must come first because every view below, and the sticker operator, is looked
        // up in the inflated layout.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_image_show, this, true);

        videoView = (GPUVideoView) this.findViewById(R.id.video_texture);
        // Cleaning before draw starts off; onAutoCleanBeforeDraw and each layout pass switch
        // auto-clean on later.
        videoView.setCleanBeforeDraw(false);
        playController = new SlideEngine(getContext());
        // Both listeners are registered before init so callbacks raised during initialization are
        // delivered.
        playController.setPlaybackStateListener(this);
        playController.setListener(this);
        playController.init();

        startButton = (ImageView) this.findViewById(R.id.btn_start);
        startButton.setOnClickListener(new StartClickListener(this));

        progressBar = (ProgressBar) this.findViewById(R.id.video_progress);

        runTimeText = (TextView) this.findViewById(R.id.video_run_time);

        // The sticker operator is built from the sticker view, so this has to follow the lookup of
        // the inflated layout.
        initStickerView();

        bindBackButton();
        bindSizeButton();
    }

    Handler postHandler = new Handler();

    private void notifyMagicOp(int time) {
        handler.post(new MagicOpRunnable(this, time));
    }

    private void notifyPlayProgress(int time) {
        // Posts only when a timeline with at least one sticker is set, which keeps the handler
        // idle when there are no stickers.
        if (stickerManager != null && stickerManager.getCount() > 0) {
            handler.post(new StickerProgressRunnable(this, time));
        }
    }

    /**
     * Starts true, so the first layout pass asks the engine for blur fill until setBackground or
     * setBgColor turns it off.
     */
    private boolean blurEnabled = true;

    /**
     * Treats the seek as user-initiated.
     */
    public void seekTo(int ms) {
        seekTo(ms, true);
    }

    /**
     * Shows the timeline at ms, playing or not: the seek bars call it, fromUser when the user
     * moved there; either way the engine seeks.
     */
    public void seekTo(int ms, boolean fromUser) {
        if (playController != null) {
            playController.seekTo(ms);
        }
    }

}
