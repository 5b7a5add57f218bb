package meltavik.best.libfacestickercamera.camera;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's camera and its video recorder (a device; there is none here). Its preview is a
 * plain card, one colour per lens. A recording lasts from startRecording to stopRecording and is written
 * as silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz: 417 bytes per 26.1 ms) for that time, the kind
 * of clip ExoPlayer plays here (see VideoImageShowViewTest).
 */
public class CameraDevice {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private final int facing;
    private String path;
    private long startMs;

    private CameraDevice(int facing) {
        this.facing = facing;
    }

    public static CameraDevice open(int facing) {
        return new CameraDevice(facing);
    }

    public Bitmap getPreviewFrame(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        frame.eraseColor(facing == FACING_BACK ? 0xFF3A4A5A : 0xFF5A4A3A);
        return frame;
    }

    public void startRecording(String path) {
        this.path = path;
        startMs = SystemClock.uptimeMillis();
    }

    /** Writes the clip; returns its length in ms. */
    public long stopRecording() throws IOException {
        long frames = Math.max(1, (SystemClock.uptimeMillis() - startMs) * 44100 / 1152 / 1000);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        try (FileOutputStream out = new FileOutputStream(path)) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        }
        path = null;
        return frames * 1152 * 1000 / 44100;
    }

    public void release() {
        path = null;
    }
}
