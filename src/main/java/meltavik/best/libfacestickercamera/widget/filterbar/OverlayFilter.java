package meltavik.best.libfacestickercamera.widget.filterbar;

import android.graphics.ColorMatrix;

import org.galmerix.lib.filter.gpu.father.ImageBlendFilter;

/**
 * Lays a picture over the image in overlay mode, mix of the way: mid tones move towards the
 * picture's colour, black and white stay. The Canvas preview moves each channel by the picture's
 * average distance from mid grey.
 */
public class OverlayFilter extends ImageBlendFilter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix screen = super.getColorMatrix();
        if (screen == null) {
            return null;
        }
        // The screen matrix holds 255 * mix * c as each channel's offset; overlay shifts by
        // 255 * mix * (c - 1/2) instead and keeps the scale.
        float[] m = screen.getArray();
        for (int i = 0; i < 3; i++) {
            m[i * 6] = 1;
            m[i * 5 + 4] -= 127.5f * getMix();
        }
        return new ColorMatrix(m);
    }
}
