/*
 * Relays a rendered preview: it stores the bitmap on its FilterItem, then hands that same bitmap
 * to the waiting listener.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.graphics.Bitmap;

import org.galmerix.lib.resource.BitmapLoadCallback;

class IconBitmapCallback implements BitmapLoadCallback {
    final FilterListAdapter.FilterItem item;
    final BitmapLoadCallback listener;

    IconBitmapCallback(FilterListAdapter.FilterItem item, BitmapLoadCallback listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void onBitmapLoaded(Bitmap filteredBitmap) {
        // Cached before notifying, so later getAsyncIconBitmap calls skip rendering.
        item.filteredBitmap = filteredBitmap;
        listener.onBitmapLoaded(item.filteredBitmap);
    }
}
