package org.galmerix.lib.res.image.mode;

import android.graphics.Bitmap;

/**
 * Pixel format of rendered images; callers that pass null get ARGB_8888.
 */
public enum ColorMode {
    ARGB_8888(Bitmap.Config.ARGB_8888), RGB_565(Bitmap.Config.RGB_565);

    public final Bitmap.Config config;

    ColorMode(Bitmap.Config config) {
        this.config = config;
    }
}
