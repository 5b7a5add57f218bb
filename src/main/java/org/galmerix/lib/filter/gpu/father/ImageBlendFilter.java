package org.galmerix.lib.filter.gpu.father;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * Screens a picture over the image, mix of the way. The Canvas preview screens the picture's
 * average colour, which a colour matrix can do: out = in * (1 - mix * c) + 255 * mix * c.
 */
public class ImageBlendFilter extends GPUImageFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public ColorMatrix getColorMatrix() {
        Bitmap b = bitmap;
        if (b == null || b.isRecycled()) {
            return null;
        }
        // The average of up to 16 x 16 pixels spread over the picture.
        float[] sum = new float[3];
        int n = 0;
        for (int y = b.getHeight() / 32; y < b.getHeight(); y += Math.max(1, b.getHeight() / 16)) {
            for (int x = b.getWidth() / 32; x < b.getWidth(); x += Math.max(1, b.getWidth() / 16)) {
                int p = b.getPixel(x, y);
                float a = Color.alpha(p) / 255f;
                sum[0] += Color.red(p) * a;
                sum[1] += Color.green(p) * a;
                sum[2] += Color.blue(p) * a;
                n++;
            }
        }
        float[] m = new float[20];
        for (int i = 0; i < 3; i++) {
            float c = getMix() * sum[i] / n / 255f;
            m[i * 6] = 1 - c;
            m[i * 5 + 4] = 255 * c;
        }
        m[18] = 1;
        return new ColorMatrix(m);
    }
}
