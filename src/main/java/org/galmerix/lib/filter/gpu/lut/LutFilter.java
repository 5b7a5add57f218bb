package org.galmerix.lib.filter.gpu.lut;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;

import java.io.IOException;
import java.io.InputStream;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;

/**
 * A colour lookup table: a square picture of g x g tiles, each g² x g² pixels (8 x 8 pixels for 4
 * levels, 512 x 512 for 64), red across a tile, green down it, blue from tile to tile. The
 * Canvas preview draws the straight-line change through the table's black, red, green and blue.
 */
public class LutFilter extends GPUImageFilter {

    /**
     * Reads the table and closes the stream.
     */
    public void setInputStream(InputStream in) throws IOException {
        Bitmap lut;
        try {
            lut = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (lut == null) {
            throw new IOException("not a picture");
        }
        setBitmap(lut);
    }

    /**
     * The table as a picture; null leaves the filter as it was.
     */
    public void setBitmap(Bitmap lut) {
        if (lut == null) {
            return;
        }
        int g = Math.round((float) Math.cbrt(lut.getWidth()));
        int last = g * g - 1;
        int[] black = rgb(lut, 0, 0);
        int[][] axes = {rgb(lut, last, 0), rgb(lut, 0, last),
                rgb(lut, last % g * g * g, last / g * g * g)};
        float[] m = new float[20];
        for (int out = 0; out < 3; out++) {
            for (int c = 0; c < 3; c++) {
                m[out * 5 + c] = (axes[c][out] - black[out]) / 255f;
            }
            m[out * 5 + 4] = black[out];
        }
        m[18] = 1;
        setColorMatrix(new ColorMatrix(m));
    }

    private static int[] rgb(Bitmap lut, int x, int y) {
        int p = lut.getPixel(x, y);
        return new int[]{(p >> 16) & 0xFF, (p >> 8) & 0xFF, p & 0xFF};
    }
}
