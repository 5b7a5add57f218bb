/*
 * Receives the cropped bitmaps from BitmapCropper and hands them to EditActivity. The first
 * becomes the source bitmap, shown in the image view and on the surface view. The second goes to
 * the filter as its second input. The start and failure callbacks only log or do nothing.
 */
package org.cynefen.slideshow.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

import org.cynefen.slideshow.utils.BitmapCropper;
import org.videoplus.musicvideo.slideshowtemp.R;

class EditBitmapLoadCallback implements BitmapCropper.BitmapCropCallback {
    final EditActivity activity;

    EditBitmapLoadCallback(EditActivity activity) {
        this.activity = activity;
    }

    public void onCropStart() {
    }

    public void onBitmapsLoaded(List<Bitmap> bmps) {
        // At least two bitmaps are needed; a null list, or one with fewer than two, only logs.
        if (bmps != null && bmps.size() > 1) {
            Bitmap srcBmp = bmps.get(0);
            if (srcBmp == null || srcBmp.isRecycled()) {
                Log.i("Test", "bmp is null or isRecycled !!!");
            } else {
                this.activity.srcBitmap = srcBmp;
                Log.i("Test", "get srcBmp !!!");
                ((ImageView) this.activity.findViewById(R.id.imgView)).setImageBitmap(srcBmp);
                this.activity.surfaceView.setImage(this.activity.srcBitmap);
            }
            // The second bitmap is checked on its own, so the filter still gets it when the first
            // was null or recycled.
            Bitmap srcBmp2 = bmps.get(1);
            if (srcBmp2 != null && !srcBmp2.isRecycled()) {
                this.activity.secondBitmap = srcBmp2;
                Log.i("Test", "get srcBmp2 !!!");
                this.activity.filter.setBitmap(this.activity.secondBitmap);
                return;
            }
            return;
        }
        Log.i("Test", "bmps is null or size is 0 !!!");
    }

    public void onCropFailed() {
        Log.i("Test", "onBitmapCriopFaile !!!");
    }
}
