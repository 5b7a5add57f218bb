/*
 * Passes slide engine callbacks on to the exporter's current VideoFilterRenderer, which gets the
 * bitmap, the rotation and the background colour, and turns an engine error into a message on the
 * exporter's handler. Each forwarding method reads exporter.videoRenderer again on every call and
 * does nothing while that field is null, so such callbacks are dropped then.
 */
package slideshow.export;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.slideshow.control.SlideEngine;

import org.cynefen.lib.filter.gpu.video.VideoFilterRenderer;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;

/**
 * What the slide engine shows, taken to the exporter's renderer: the picture (none while a video
 * plays, whose frames come from the decoder), its turn and the background. An engine error fails
 * the export. Play state and time belong to the preview and are not used here.
 */
final class SlideListener implements SlideEngine.PlayerListener {
    /**
     * The exporter is shared, and its package-visible fields videoRenderer and handler are read
     * straight from it.
     */
    private final SlideshowExporter exporter;

    SlideListener(SlideshowExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onImageChanged(Bitmap bitmap) {
        // The field is copied to a local once, so the null check and the call act on the same
        // renderer even if the field is reassigned in between.
        VideoFilterRenderer renderer = exporter.videoRenderer;
        if (renderer != null) {
            renderer.setBitmap(bitmap, false);
        }
    }

    @Override
    public void onImageModeChanged(boolean imageMode) {
        // Only leaving image mode does anything: it goes through onImageChanged with a null
        // bitmap, under the same null check. Entering image mode sends nothing here.
        if (!imageMode) {
            onImageChanged(null);
        }
    }

    @Override
    public void onRotationChanged(int degree, boolean horizontalFlip, boolean verticalFlip) {
        VideoFilterRenderer renderer = exporter.videoRenderer;
        if (renderer != null) {
            // The degree is folded into 0..359 and divided by 90, giving an index of 0 to 3 into
            // RotationMode.values(). For example, -90 gives -90 % 360 = -90, plus 360 is 270, 270
            // / 90 = 3, and 450 gives 90 / 90 = 1. A value that is not a multiple of 90 rounds
            // down, so 135 gives 1. The flip flags are not passed on.
            renderer.setRotation(RotationMode.values()[((degree % 360 + 360) % 360) / 90]);
        }
    }

    @Override
    public void onBackgroundColorChanged(int color) {
        VideoFilterRenderer renderer = exporter.videoRenderer;
        if (renderer != null) {
            // Each 0–255 channel is scaled to 0..1 and passed in red, green, blue, alpha order.
            // For example, 0xFF808080 gives about 0.502 for each colour and 1.0 for alpha.
            renderer.setBackgroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        }
    }

    @Override
    public void onError(String errorInfo) {
        // The error text is dropped. Only what-code 277 is posted, the same code SourceCallback
        // sends, so the failure is handled on the handler's looper thread.
        exporter.handler.sendEmptyMessage(277);
    }

    /**
     * From here down the callbacks are empty, because the export path uses none of them.
     */
    @Override
    public void onPlayStateChanged(boolean playing) {
    }

    @Override
    public void onPlayProgress(int count) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void onFilterChanged(GPUImageFilter filter) {
    }

    @Override
    public void onAutoCleanBeforeDraw() {
    }

    @Override
    public void onRequestRender() {
    }

    @Override
    public void onStickerUpdate(int position, int duration, int percent, int max, String path, float left, float right) {
    }

    @Override
    public void onPlayTimeChanged(int timeMs) {
    }

    @Override
    public void onProgressUpdate(int timeMs) {
    }

    @Override
    public void onSurfaceChanged(boolean changed) {
    }

    @Override
    public void onScaleTypeChanged(int type) {
    }

    @Override
    public void onClearSurface() {
    }

    @Override
    public void onQueueEvent() {
    }
}
