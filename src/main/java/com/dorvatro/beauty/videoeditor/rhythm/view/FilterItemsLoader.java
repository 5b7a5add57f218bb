/*
 * Decodes the photo at the hosting RhythmActivity's path, scaled down near the item size, and cuts
 * a centred square of that size into the view's sourceBitmap. It then gives that square to the
 * five items at RhythmActivity.ZOOM. It does nothing unless the context is that activity and the
 * first item exists.
 */
package com.dorvatro.beauty.videoeditor.rhythm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.dorvatro.beauty.videoeditor.rhythm.RhythmActivity;

import org.galmerix.lib.util.ScreenUtil;

/**
 * Loads the screen's photo as a square the size of an item into sourceBitmap and shows it in the
 * five style items, the zoomed styles at the screen's zoom.
 */
class FilterItemsLoader implements Runnable {
    final RhythmFilterView view;
    final Context context;

    FilterItemsLoader(RhythmFilterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void run() {
        if (!(context instanceof RhythmActivity) || view.itemType0 == null) {
            return;
        }
        // Before layout the first item's width is 0, so 56 dp is used instead.
        int size = view.itemType0.getWidth() > 0 ? view.itemType0.getWidth() : ScreenUtil.dip2px(context, 56);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = ((RhythmActivity) context).getPhotoPath();
        BitmapFactory.decodeFile(path, options);
        // The sample size is the shorter side divided by the item size, and at least 1. A
        // 4000x3000 photo with 150 px items gives 3000 / 150 = 20. The decoder rounds that down to
        // a power of two (16), so the decoded short side, 187 px, is still no smaller than the
        // item.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            return;
        }
        view.sourceBitmap = ThumbnailUtils.extractThumbnail(photo, size, size);
        RhythmFilterItem[] items = {view.itemType0, view.itemType1, view.itemType2, view.itemType3, view.itemType4};
        for (RhythmFilterItem item : items) {
            item.setBitmap(view.sourceBitmap);
            item.setScale(RhythmActivity.ZOOM);
            item.invalidate();
        }
    }
}
