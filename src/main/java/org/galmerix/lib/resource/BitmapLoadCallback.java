package org.galmerix.lib.resource;

import android.graphics.Bitmap;

/**
 * Told when a resource's picture is ready.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
