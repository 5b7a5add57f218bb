package meltavik.best.libfacestickercamera.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Pictures from the app's assets.
 */
public class BitmapLoader {

    /** The asset picture at path, or null when it cannot be read. */
    public static Bitmap loadAssetBitmap(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
