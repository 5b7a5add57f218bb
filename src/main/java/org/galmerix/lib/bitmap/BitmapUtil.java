package org.galmerix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps read from the app's assets.
 */
public class BitmapUtil {

    /**
     * The decoded asset, or null when it is missing or is no picture.
     */
    public static Bitmap getImageFromAssets(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
