package org.galmerix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.galmerix.lib.bitmap.BitmapUtil;

/**
 * Pictures of the magics (tips, particle sprites): built-in ones are assets, downloaded ones files.
 */
public class ResourceLoader {

    /**
     * An asset picture; null when the name is null or the asset is missing.
     */
    public static Bitmap load(Resources resources, String asset) {
        return asset == null ? null : BitmapUtil.getImageFromAssets(resources, asset);
    }

    /**
     * A picture by its file path, or by its asset name when the path is not absolute.
     */
    public static Bitmap load(Context context, String path) {
        if (path == null) {
            return null;
        }
        return new File(path).isAbsolute() ? BitmapFactory.decodeFile(path) : load(context.getResources(), path);
    }
}
