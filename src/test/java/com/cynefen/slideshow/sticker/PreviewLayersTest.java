/*
 * Draws the two preview layers off screen with native graphics and checks single pixels. The first
 * test covers a GIF sticker on a GifStickerCanvasView, which a StickerManager shows or hides by
 * play time. The second covers a GPUVideoView that turns a two-colour frame a quarter turn and
 * fits it over its background. Both tests go through screen, which lays a view out at an exact
 * size and paints it into a new bitmap, so every pixel coordinate checked is in that size.
 */
package com.cynefen.slideshow.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import app.slideshow.control.StickerManager;

import java.io.File;
import java.nio.file.Files;

import org.cynefen.lib.filter.gpu.video.GPUVideoView;
import org.cynefen.slideshow.timeline.SlideshowItem;
import org.cynefen.slideshow.timeline.StickerTimeline;
import org.galmerix.lib.filter.gpu.core.GPURenderer.ScaleMode;
import org.galmerix.lib.filter.gpu.rotation.RotationMode;
import org.galmerix.lib.sticker.material.MaterialItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The preview's two layers as VideoImageShowView stacks them: the frame surface and the stickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewLayersTest {
    /** A 1x1 GIF whose one pixel is red. */
    private static final byte[] RED_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
            (byte) 0xFF, 0, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, ';'};

    /**
     * Application context from Robolectric; the sticker test writes its GIF into this context's
     * cache directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs make the view take width x height whatever its layout params, and layout
     * places it at the origin. It is then drawn into a zero-filled ARGB_8888 bitmap, so pixels the
     * view leaves unpainted read back as Color.TRANSPARENT, which the sticker test relies on.
     */
    private static Bitmap screen(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void stickerShowsOnlyInsideItsTimeRange() throws Exception {
        // The sticker is loaded from a file path, so the GIF bytes are written to disk first.
        File gif = new File(context.getCacheDir(), "red.gif");
        Files.write(gif.toPath(), RED_GIF);
        GifStickerCanvasView canvas = new GifStickerCanvasView(context);
        StickerManager operator = new StickerManager(canvas);
        // Placed at half the canvas width: (80, 80) to (180, 180).
        MaterialItem sticker = operator.addSticker(context, 1, gif.getPath(), 200, 200);
        SlideshowItem item = new SlideshowItem();
        item.material = sticker;
        // The ratios are fractions of the total time later passed to updateVisibility: with 8000
        // ms, 0.25 to 0.5 is 2000 to 4000 ms.
        item.startRatio = 0.25f;
        item.endRatio = 0.5f;
        StickerTimeline timeline = StickerTimeline.create();
        timeline.addSticker(item);
        operator.setTimeline(timeline);

        // Play times 1000, 3000 and 5000 ms fall before, inside and after that 2000-4000 ms
        // window, so only the middle one should show red.
        int[] expected = {Color.TRANSPARENT, Color.RED, Color.TRANSPARENT};
        int[] playMs = {1000, 3000, 5000};
        for (int i = 0; i < playMs.length; i++) {
            operator.updateVisibility(playMs[i], 8000);
            // Pixel (130, 130) lies inside the sticker's 80-180 square, and the canvas is redrawn
            // after each updateVisibility, so each check sees the current visibility.
            assertEquals("at " + playMs[i], expected[i], screen(canvas, 200, 200).getPixel(130, 130));
        }
    }

    @Test
    public void frameIsTurnedAndFittedOverTheBackground() {
        // A 100x50 frame: first all red, then its right half painted green below.
        Bitmap frame = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        Canvas right = new Canvas(frame);
        // The clip limits drawColor to x 50-100, so the left half stays red.
        right.clipRect(50, 0, 100, 50);
        right.drawColor(Color.GREEN);
        GPUVideoView view = new GPUVideoView(context);
        view.setCleanBeforeDraw(false);
        view.setBackgroundColor(Color.BLUE);
        view.setImageWithOutRender(frame);
        // Image, rotation and scale mode are all set before requestRender, so the one render uses
        // all three.
        view.setRotate(RotationMode.ROTATION_90);
        view.setScaleTypeWithoutRender(ScaleMode.CENTER_INSIDE);
        view.requestRender();

        // A quarter turn clockwise stands the frame 50x100 in the middle: its left half on top.
        Bitmap shown = screen(view, 200, 100);
        // Turned, the frame is 50x100; in the 200x100 view CENTER_INSIDE keeps scale 1 and centres
        // it at x 75-125. At x 100 the top half (y < 50) is the frame's red left half and the
        // bottom is the green right half.
        assertEquals(Color.RED, shown.getPixel(100, 25));
        assertEquals(Color.GREEN, shown.getPixel(100, 75));
        // x 20 is outside 75-125, so the blue background shows there.
        assertEquals(Color.BLUE, shown.getPixel(20, 50));
    }
}
