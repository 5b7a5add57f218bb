package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library's
 * native decoder cannot load on a JVM, so the frames are decoded with Glide's pure-Java
 * gifdecoder (com.github.bumptech.glide:gifdecoder). Only the members the app calls.
 */
public class GifDrawable extends Drawable implements Animatable {
    private final StandardGifDecoder decoder;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable nextFrame = this::invalidateSelf;
    private final int duration;
    private Bitmap frame;
    /**
     * The file's own loop count is never read: until setLoopCount is called this stays 0 and the
     * animation repeats for ever, whereas the library's GifDrawable plays the number of loops the
     * GIF file gives.
     */
    private int loopCount;
    private long startTime = SystemClock.uptimeMillis();
    private boolean running = true;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(assets.open(assetName));
    }

    public GifDrawable(String filePath) throws IOException {
        this(new FileInputStream(filePath));
    }

    private GifDrawable(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        decoder = new StandardGifDecoder(new FrameProvider());
        if (decoder.read(bytes.toByteArray()) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF");
        }
        int total = 0;
        for (int i = 0; i < decoder.getFrameCount(); i++) {
            total += decoder.getDelay(i);
        }
        duration = total;
        seekToFrame(0);
    }

    /**
     * How many times the animation plays; 0 plays it for ever.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getDuration() {
        return duration;
    }

    public Bitmap getCurrentFrame() {
        return frame;
    }

    /**
     * Shows the frame at the given ms of one play of the animation.
     */
    public synchronized void seekTo(int position) {
        int index = 0;
        for (int t = decoder.getDelay(0); t <= position && index < decoder.getFrameCount() - 1; t += decoder.getDelay(index)) {
            index++;
        }
        seekToFrame(index);
    }

    private void seekToFrame(int index) {
        if (frame == null || index < decoder.getCurrentFrameIndex()) {
            decoder.resetFrameIndex();
        }
        while (decoder.getCurrentFrameIndex() < index) {
            decoder.advance();
            Bitmap next = decoder.getNextFrame();
            if (next == null) {
                break;
            }
            frame = next;
        }
    }

    public void recycle() {
        running = false;
        unscheduleSelf(nextFrame);
        decoder.clear();
        if (frame != null) {
            frame.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame == null || frame.isRecycled()) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        boolean playing = running && duration > 0 && (loopCount == 0 || elapsed < (long) loopCount * duration);
        if (playing) {
            seekTo((int) (elapsed % duration));
        }
        canvas.drawBitmap(frame, null, getBounds(), paint);
        if (playing) {
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + decoder.getNextDelay());
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return decoder.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return decoder.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private static class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
