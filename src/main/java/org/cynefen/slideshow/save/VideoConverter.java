/*
 * Drives one export of a slideshow to a video file. start3 copies the images from the param and
 * builds a PreviewRenderer with theme, effects, overlays and GIFs. It then computes the frame
 * count and starts a ProgressCheckRunnable on a new thread. export builds the encoder Renderer and
 * a VideoFilterRenderer, makes the preview play every frame, then tears everything down. The
 * renderers and cancellation state are shared with cancel, so setup and teardown run under the
 * instance monitor. export returns the frame count, -1 on failure, or -2 once cancel has been
 * called.
 */
package org.cynefen.slideshow.save;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.aurona.slideshow.save.VideoConvertParam;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.cynefen.lib.filter.gpu.video.VideoFilterRenderer;
import org.cynefen.slideshow.filter.effect.EffectChain;
import org.cynefen.slideshow.theme.ThemeItem;
import org.cynefen.slideshow.theme.ThemeManager;
import org.cynefen.slideshow.utils.VideoImageRes;
import org.cynefen.slideshow.view.PreviewRenderer;
import slideshow.export.Renderer;

public class VideoConverter {
    public static interface ProgressListener {
        public void onProgress(float progress);

        public void onComplete(int count);

        public void onError(int count);
    }

    private Context context = null;
    private VideoConvertParam param = null;
    /**
     * Receives progress; export reports 1.0 after a successful teardown.
     */
    ProgressListener listener = null;
    public List<VideoImageRes> images = null;
    PreviewRenderer view = null;
    Renderer renderer;
    List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    /**
     * filterGroup wraps filters and is passed to both the preview and the VideoFilterRenderer;
     * teardown destroys it and sets it to null, and nothing here recreates it.
     */
    FilterChain filterGroup = new FilterChain(filters);
    VideoFilterRenderer videoFilter = null;
    ThemeItem theme = null;
    /**
     * Frame count from computeDuration, set in start3.
     */
    int duration = 0;
    /**
     * Progress share handed to ProgressForwardListener; complement is kept at 1 - ratio, 0.2 with
     * the default.
     */
    float ratio = 0.8f;
    float complement = 1.0f - ratio;
    /**
     * Written by cancel and read by export outside the lock, hence volatile.
     */
    volatile boolean cancelled = false;
    int lastPercent = 0;

    public VideoConverter(Context context, VideoConvertParam param) {
        this.context = context;
        this.param = param;
    }

    private ThemeItem createTheme(int index) {
        return new ThemeManager(context).getItem(index);
    }

    /**
     * Adds the theme's intro, body, outro and tail times to each image's show, effect and
     * transition time. It drops the last image's transition, since nothing follows it, and
     * converts milliseconds to frames. A null or empty image list gives 0. Example: no theme and
     * one image with show 2000, effect 500 and transition 1000 gives 2500 ms, and 2500 * 25 / 1000
     * = 62 frames.
     */
    private int computeDuration() {
        int duration = 0;
        if (images == null || images.size() == 0) {
            return duration;
        }
        if (theme != null) {
            duration += theme.introDuration + theme.bodyDuration + theme.outroDuration
                    + theme.tailDuration;
        }
        for (VideoImageRes ii : images) {
            duration += ii.getShowTime() + ii.getEffectTime() + ii.getTransTime();
        }
        duration -= images.get(images.size() - 1).getTransTime();
        // Multiplying before dividing keeps integer division to a single truncation at the end.
        duration = duration * VideoConfig.frameRate / 1000;
        return duration;
    }

    /**
     * Returns -1 at once when start3 has not built the preview.
     */
    public int export() {
        PreviewRenderer playView = view;
        if (playView == null) {
            return -1;
        }
        GPUImageNativeLibrary.initGpuNativeLibrary(context);
        int result = 0;
        try {

            synchronized (this) {
                // initialize the renderer
                complement = 1.0f - ratio;
                renderer = new Renderer(param.outputPath);
                renderer.setup(param.musicPath, param.musicStartMs, param.musicEndMs, param.audioOffset, param.musicVolume, false, param.musicRepeat == 1);
                // The listener gets a copy of ratio's current value, so changing ratio afterwards
                // does not affect it.
                renderer.setListener(new ProgressForwardListener(this, ratio));
                renderer.start();
                videoFilter = new VideoFilterRenderer(renderer, filterGroup, VideoConfig.videoWidth, VideoConfig.videoHeight, VideoConfig.videoWidth, VideoConfig.videoHeight);
                videoFilter.setEnabled(true);
                // An unready renderer sets ratio to 1; only a later export would then get
                // complement 0.
                if (!renderer.isReady()) {
                    ratio = 1;
                }
            }

            // Read before playback so it can be returned as the result.
            int count = playView.getTotalFrames();
            // The renderer plays every frame on this thread; each reaches videoFilter through
            // PreviewCallback, which draws it into the encoder.
            playView.setPlaying(true, true);

            // Teardown runs under the lock so a concurrent cancel cannot release the same objects
            // twice; the fields are set to null so cancel and the finally block skip them.
            synchronized (this) {
                if (view != null) {
                    view.release();
                    view = null;
                }
                if (videoFilter != null) {
                    videoFilter.release();
                }
                if (renderer != null) {
                    // After cancel the renderer is destroyed without being stopped.
                    if (!cancelled) {
                        videoFilter.setExporter(null);
                        renderer.stop();
                    }
                    renderer.destroy();
                    renderer = null;
                }
                if (filterGroup != null) {
                    filterGroup.destroy();
                    filterGroup = null;
                }
                videoFilter = null;
            }
            if (listener != null) {
                listener.onProgress(1.0f);
            }
            result = count;
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
            synchronized (this) {
                if (view != null) {
                    view.release();
                    view = null;
                }
                try {
                    if (videoFilter != null) {
                        videoFilter.release();
                        videoFilter = null;
                    }
                    if (videoFilter != null) {
                        videoFilter.setExporter(null);
                    }
                    if (renderer != null) {
                        renderer.destroy();
                        renderer = null;
                    }
                } catch (Throwable t) {
                }
            }
            if (cancelled) {
                result = -2;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
            result = -1;
            synchronized (this) {
                try {
                    if (view != null) {
                        view.release();
                        view = null;
                    }
                    if (videoFilter != null) {
                        videoFilter.release();
                        videoFilter = null;
                    }
                    if (videoFilter != null) {
                        videoFilter.setExporter(null);
                    }
                    if (renderer != null) {
                        renderer.destroy();
                        renderer = null;
                    }
                } catch (Throwable t) {
                }
            }
            if (cancelled) {
                result = -2;
            }
        } finally {
            synchronized (this) {
                if (view != null) {
                    filterGroup = null;
                    view.release();
                    view = null;
                }
                if (filterGroup != null) {
                    filterGroup.destroy();
                    filterGroup = null;
                }
                renderer = null;
            }
        }
        // A cancel at any point during the run overrides the result with -2.
        return !cancelled ? result : -2;
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Returns -1 when the context, param or images are missing. Otherwise it configures the
     * preview, starts a ProgressCheckRunnable on a new thread and returns 0 without waiting for
     * it.
     */
    public int start3() {
        if (context == null || param == null) {
            return -1;
        }
        this.images = param.images;
        if (images == null || images.size() == 0) {
            return -1;
        }
        // Cleared so a cancel from an earlier run does not mark this one cancelled.
        cancelled = false;
        view = new PreviewRenderer(context, filterGroup);
        view.setCacheEnabled(true);
        view.setSrcList(images);
        view.setRendererListener(new PreviewCallback(this));
        int themeIndex = param.themeIndex;
        // A negative themeIndex leaves theme null, so computeDuration adds no theme time;
        // computeDuration must run after this because it reads theme.
        if (themeIndex >= 0) {
            theme = createTheme(themeIndex);
            view.setTheme(theme);
        }
        duration = computeDuration();
        if (param.specialEffects != null && param.specialEffects.size() > 0) {
            EffectChain effectChain = new EffectChain();
            effectChain.setEffects(param.specialEffects);
            view.setSpecialEffectShowManager(effectChain);
        }
        if (param != null && param.overlayImages != null && param.overlayImages.size() > 0) {
            view.setOverlayImages(param.overlayImages);
        }
        if (param != null && param.gifList != null && param.gifList.size() > 0) {
            view.setGifs(param.gifList);
        }

        new Thread(new ProgressCheckRunnable(this)).start();
        return 0;
    }

    /**
     * Sets cancelled before taking the lock, so export sees the flag even while cancel waits for
     * the monitor. It then releases the preview, destroys the renderer, releases the filter and
     * destroys the chain, printing any exception.
     */
    public void cancel() {
        cancelled = true;
        synchronized (this) {
            if (view != null) {
                view.release();
                view = null;
            }
            try {
                if (renderer != null) {
                    if (!cancelled) {
                        videoFilter.setExporter(null);
                        renderer.stop();
                    }
                    renderer.destroy();
                    renderer = null;
                }
                if (videoFilter != null) {
                    videoFilter.release();
                    videoFilter = null;
                }
                if (filterGroup != null) {
                    filterGroup.destroy();
                    filterGroup = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
