package org.galmerix.lib.filter.gpu.adjust;

import android.graphics.ColorMatrix;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Tone curves from a Photoshop curve file (.acv: version, curve count, then for each curve its
 * point count and (output, input) pairs, all 16-bit; the first curve is for all three channels,
 * the next for red, green, blue). The Canvas preview draws each channel's curve as the straight
 * line through it at a quarter and three quarters.
 */
public class ToneCurveFilter extends GPUImageFilter {

    /** Reads the curves and closes the stream. */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        float[][] ends = new float[4][];
        try (DataInputStream in = new DataInputStream(input)) {
            in.readShort();
            int curves = in.readShort();
            for (int c = 0; c < curves; c++) {
                int points = in.readShort();
                float[] out = new float[points], at = new float[points];
                for (int p = 0; p < points; p++) {
                    out[p] = in.readShort();
                    at[p] = in.readShort();
                }
                if (c < 4 && points > 0) {
                    // the line through the curve at a quarter and three quarters, at black and white
                    float slope = (valueAt(at, out, 192) - valueAt(at, out, 64)) / 128f;
                    float black = valueAt(at, out, 64) - 64 * slope;
                    ends[c] = new float[]{black, black + 255 * slope};
                }
            }
        }
        float[] m = new float[20];
        for (int ch = 0; ch < 3; ch++) {
            float black = 0, white = 255;
            for (float[] curve : new float[][]{ends[0], ends[ch + 1]}) {
                if (curve != null) {
                    float b = black + (white - black) * curve[0] / 255f;
                    float w = black + (white - black) * curve[1] / 255f;
                    black = b;
                    white = w;
                }
            }
            m[ch * 6] = (white - black) / 255f;
            m[ch * 5 + 4] = black;
        }
        m[18] = 1;
        setColorMatrix(new ColorMatrix(m));
    }

    // The curve's value at x, on the straight line between the points either side of it.
    private static float valueAt(float[] at, float[] out, float x) {
        if (x <= at[0]) {
            return out[0];
        }
        for (int i = 1; i < at.length; i++) {
            if (x <= at[i]) {
                return out[i - 1] + (out[i] - out[i - 1]) * (x - at[i - 1]) / Math.max(1f, at[i] - at[i - 1]);
            }
        }
        return out[at.length - 1];
    }
}
