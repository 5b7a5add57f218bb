/*
 * Builds a fresh filter on each call. The screen-blend type gets a blend filter, the listed colour
 * types get a plain filter carrying a ColorMatrix, and any other type gets a plain filter with no
 * matrix set.
 */
package photo.filter.blend.gpu.factory;

import android.content.Context;
import android.graphics.ColorMatrix;

import org.galmerix.lib.filter.gpu.GPUFilterType;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.filter.gpu.father.ImageBlendFilter;

/**
 * The filter factory (the name is the one the app's code gives it): a new filter of each type.
 */
public class AudioComposer {

    public static GPUImageFilter createFilter(Context context, GPUFilterType type) {
        if (type == GPUFilterType.BLEND_SCREEN) {
            return new ImageBlendFilter();
        }
        GPUImageFilter filter = new GPUImageFilter();
        ColorMatrix m = new ColorMatrix();
        if (type == GPUFilterType.GRAYSCALE || type == GPUFilterType.SEPIA) {
            m.setSaturation(0);
            if (type == GPUFilterType.SEPIA) {
                // Saturation 0 first turns each pixel grey, then the scale tints it: grey 200
                // becomes red 214, green 180, blue 140.
                m.postConcat(scale(1.07f, 0.9f, 0.7f));
            }
        } else if (type == GPUFilterType.VIVID) {
            m.setSaturation(1.6f);
        } else if (type == GPUFilterType.WARM) {
            m = scale(1.12f, 1.0f, 0.85f);
        } else if (type == GPUFilterType.COOL) {
            m = scale(0.88f, 1.0f, 1.15f);
        } else if (type == GPUFilterType.INVERT) {
            // Each colour channel c becomes 255 - c, so 30 turns into 225, while alpha passes
            // through unchanged.
            m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else {
            return filter;
        }
        filter.setColorMatrix(m);
        return filter;
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix m = new ColorMatrix();
        m.setScale(r, g, b, 1);
        return m;
    }
}
