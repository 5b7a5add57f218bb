package org.cynefen.lib.filter.gpu.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.slideshow.control.SlideEngine;

import java.util.List;

import org.cynefen.lib.filter.gpu.magicfinger.model.ParticleTrack;
import org.galmerix.lib.filter.gpu.core.GPURenderer;
import org.galmerix.lib.filter.gpu.core.GPURenderer.ScaleMode;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;

/**
 * The preview surface. The maker's view is a GL surface fed by the video decoder; GL does not run
 * under Robolectric, so this one draws the current frame with a Canvas through GPURenderer into a
 * buffer kept between draws (as a surface keeps its pixels). Every frame, photo or video, comes
 * as a bitmap; filters are kept, not shaded. Finger strokes go to the OnFingerClickListener in
 * fractions (0 to 1) of the view's width and height; the magic strokes are drawn over the frame.
 */
public class GPUVideoView extends View {
    public interface OnFingerClickListener {
        void startTrack(float x, float y);

        void addTrackSegment(float x, float y, float lastX, float lastY);

        void endTrack();
    }

    private final GPURenderer renderer = new GPURenderer();
    private final Handler renderThread = new Handler(Looper.getMainLooper());
    private Bitmap buffer;
    private boolean cleanBeforeDraw = true;
    private boolean autoClean;
    private boolean cleared;
    private boolean renderPaused;
    private boolean imageMode = true;
    private boolean flipH;
    private boolean flipV;
    private int videoWidth;
    private int videoHeight;
    private OnFingerClickListener fingerListener;
    private float lastX;
    private float lastY;

    public GPUVideoView(Context context) {
        super(context);
    }

    public GPUVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCleanBeforeDraw(boolean clean) {
        cleanBeforeDraw = clean;
    }

    /**
     * Paints the background once, on the next draw.
     */
    public void setAutoCleanBeforeDraw(boolean clean) {
        autoClean = clean;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        setImageMode(imageMode);
    }

    /**
     * In image mode a frame is shown at its own size; otherwise it stands for a video frame of
     * the video's size.
     */
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
        renderer.setSourceSize(imageMode ? 0 : videoWidth, imageMode ? 0 : videoHeight);
    }

    /**
     * Turns the surface to the engine's video. With no GL texture to hand over, the engine's
     * frames come through setImageWithOutRender.
     */
    public void setUpSurfaceTexture(SlideEngine engine) {
        setImageMode(false);
    }

    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
        requestRender();
    }

    public void setFilterNotRecycleNotRender(GPUImageFilter filter) {
        renderer.setFilter(filter);
    }

    public void setScaleTypeWithoutRender(ScaleMode scaleMode) {
        renderer.setScaleMode(scaleMode);
    }

    public void setRotate(RotationMode rotation) {
        renderer.setRotation(rotation);
    }

    public void setFlipHorizontally(boolean flip) {
        flipH = flip;
        renderer.setFlip(flipH, flipV);
    }

    public void setFlipVertically(boolean flip) {
        flipV = flip;
        renderer.setFlip(flipH, flipV);
    }

    public void setImageWithOutRender(Bitmap bitmap) {
        renderer.setImage(bitmap);
    }

    @Override
    public void setBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
        autoClean = true;
        requestRender();
    }

    public void requestRender() {
        if (!renderPaused) {
            cleared = false;
            postInvalidate();
        }
    }

    public void setRenderPaused(boolean paused) {
        renderPaused = paused;
    }

    /**
     * Shows only the background until the next render.
     */
    public void clearSurface() {
        cleared = true;
        postInvalidate();
    }

    /**
     * Runs the task on the thread that draws.
     */
    public void queueEvent(Runnable task) {
        renderThread.post(task);
    }

    public void destroy() {
        renderThread.removeCallbacksAndMessages(null);
        renderer.setImage(null);
        renderer.setFilter(null);
        buffer = null;
    }

    /**
     * The magic strokes and the play time to draw their particles at.
     */
    public void setParticles(List<ParticleTrack> tracks, int ms) {
        renderer.setParticles(tracks, ms);
    }

    public void setOnFingerClickListener(OnFingerClickListener listener) {
        fingerListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            autoClean = true;
        }
        Canvas surface = new Canvas(buffer);
        if (cleared) {
            surface.drawColor(renderer.getBackgroundColor());
        } else {
            renderer.draw(surface, w, h, cleanBeforeDraw || autoClean);
        }
        autoClean = false;
        canvas.drawBitmap(buffer, 0, 0, null);
        // Over the kept frame, not into it: an undone stroke must not stay where no frame covers it.
        if (!cleared) renderer.drawParticles(getContext(), canvas, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fingerListener == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingerListener.startTrack(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                fingerListener.addTrackSegment(x, y, lastX, lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerListener.endTrack();
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
