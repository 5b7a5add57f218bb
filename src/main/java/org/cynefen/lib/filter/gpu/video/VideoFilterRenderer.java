package org.cynefen.lib.filter.gpu.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import org.galmerix.lib.filter.gpu.core.GPURenderer;
import org.galmerix.lib.filter.gpu.father.FilterChain;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;

import slideshow.export.EncoderInputSurface;
import slideshow.export.ExporterBase;

/**
 * Draws the export's frames into the exporter's encoder surface: the picture (a photo, or none
 * while a video plays: the decoder's frames go to a texture only GL reads), turned and scaled,
 * over the background, through the filter chain. The maker's renders with GL; GL does not run
 * under Robolectric, so this one draws with a Canvas through GPURenderer (as the preview's
 * GPUVideoView). Decoded frames arrive on the SurfaceTexture that prepare makes. When enabled,
 * each picture given is drawn at once and handed to the exporter.
 */
public class VideoFilterRenderer {
    public interface RenderListener {
        void onFrameRendered();

        void setSurfaceTexture(SurfaceTexture texture);

        void onFrameUpdate();
    }

    private final GPURenderer renderer = new GPURenderer();
    private final int outWidth;
    private final int outHeight;
    private ExporterBase exporter;
    private RenderListener listener;
    private SurfaceTexture texture;
    private Bitmap bitmap;
    private boolean enabled;

    public VideoFilterRenderer(ExporterBase exporter, FilterChain filter, int srcWidth, int srcHeight, int outWidth, int outHeight) {
        this.exporter = exporter;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        renderer.setFilter(filter);
        renderer.setSourceSize(srcWidth, srcHeight);
    }

    public void setRenderListener(RenderListener listener) {
        this.listener = listener;
    }

    public void setExporter(ExporterBase exporter) {
        this.exporter = exporter;
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        renderer.setBackgroundColor(Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255)));
    }

    public void setScaleType(GPURenderer.ScaleMode mode) {
        renderer.setScaleMode(mode);
    }

    public void setRotation(RotationMode rotation) {
        renderer.setRotation(rotation);
    }

    public void setFilter(GPUImageFilter filter) {
        renderer.setFilter(filter);
    }

    /** The texture decoded frames go to; each frame that comes is reported to the listener. */
    public void prepare() {
        if (texture == null) {
            texture = new SurfaceTexture(1);
            texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    if (listener != null) {
                        listener.onFrameUpdate();
                    }
                }
            });
        }
        if (listener != null) {
            listener.setSurfaceTexture(texture);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The picture to draw (null: the video's); recycleOld frees the one before. */
    public void setBitmap(Bitmap bitmap, boolean recycleOld) {
        if (recycleOld && this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        renderer.setImage(bitmap);
        if (enabled && bitmap != null && exporter != null && exporter.hasEncoder() && exporter.prepareInputSurface()) {
            draw();
        }
    }

    public void draw() {
        Canvas canvas = EncoderInputSurface.currentCanvas(outWidth, outHeight);
        if (canvas != null) {
            renderer.draw(canvas, outWidth, outHeight, true);
        }
        if (listener != null) {
            listener.onFrameRendered();
        } else if (exporter != null) {
            exporter.onFrameRendered();
        }
    }

    /** The last picture has been given: no more are drawn. */
    public void finishRender() {
        enabled = false;
    }

    public void release() {
        enabled = false;
        listener = null;
        if (texture != null) {
            texture.release();
            texture = null;
        }
        bitmap = null;
        renderer.setImage(null);
    }
}
