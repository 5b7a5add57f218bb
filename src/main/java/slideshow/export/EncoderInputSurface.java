package slideshow.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;

/**
 * The drawing surface over a video encoder's input Surface. The maker's is an EGL window surface;
 * GL does not run under Robolectric, so this one is drawn with a Canvas (as the preview is): a
 * frame is drawn into a bitmap, and swapBuffers posts it to the Surface with lockCanvas, whose
 * frames the encoder stamps as they come (setPresentationTime has no Canvas counterpart), so a
 * frame whose time is not after the last one posted is not posted: the exporter drops it from an
 * EGL encoder's output. As with EGL, drawing goes to the surface made current on the drawing thread.
 */
public class EncoderInputSurface {
    private static final ThreadLocal<EncoderInputSurface> CURRENT = new ThreadLocal<>();
    private final Surface surface;
    private Bitmap frame;
    private long presentationTimeNs;
    private long postedTimeNs = -1;

    public EncoderInputSurface(Surface surface) {
        this.surface = surface;
    }

    public void makeCurrent() {
        CURRENT.set(this);
    }

    /** A width x height canvas on the surface current on this thread, or null when none is. */
    public static Canvas currentCanvas(int width, int height) {
        EncoderInputSurface current = CURRENT.get();
        if (current == null || width <= 0 || height <= 0) {
            return null;
        }
        if (current.frame == null || current.frame.getWidth() != width || current.frame.getHeight() != height) {
            current.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return new Canvas(current.frame);
    }

    public void setPresentationTime(long nanos) {
        presentationTimeNs = nanos;
    }

    /** Sends the frame drawn last to the encoder; false when there is none, no Surface, or no later time. */
    public boolean swapBuffers() {
        if (surface == null || frame == null || !surface.isValid() || presentationTimeNs <= postedTimeNs) {
            return false;
        }
        postedTimeNs = presentationTimeNs;
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawBitmap(frame, 0, 0, null);
        surface.unlockCanvasAndPost(canvas);
        return true;
    }

    public void release() {
        if (CURRENT.get() == this) {
            CURRENT.remove();
        }
        if (surface != null) {
            surface.release();
        }
        frame = null;
    }
}
