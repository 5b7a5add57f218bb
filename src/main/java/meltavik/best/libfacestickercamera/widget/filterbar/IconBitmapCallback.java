package meltavik.best.libfacestickercamera.widget.filterbar;

import android.graphics.Bitmap;

class IconBitmapCallback implements org.galmerix.lib.c.b.a_2 {
    final FilterListAdapter.FilterItem item;
    final org.galmerix.lib.j.a_2 listener;

    IconBitmapCallback(FilterListAdapter.FilterItem item, org.galmerix.lib.j.a_2 listener) {
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void postFiltered(Bitmap filteredBitmap) {
        item.filteredBitmap = filteredBitmap;
        listener.a(item.filteredBitmap);
    }
}
