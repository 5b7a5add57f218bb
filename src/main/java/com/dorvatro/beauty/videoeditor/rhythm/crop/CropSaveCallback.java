package com.dorvatro.beauty.videoeditor.rhythm.crop;

import android.net.Uri;

import com.yalantis.ucrop.callback.BitmapCropCallback;

/**
 * Reports the saved crop's path, or null when uCrop could not crop or save it.
 */
class CropSaveCallback implements BitmapCropCallback {
    final CropOpBar bar;

    CropSaveCallback(CropOpBar bar) {
        this.bar = bar;
    }

    @Override
    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
        if (bar.cropCallback != null) {
            bar.cropCallback.onCropped(bar.outputPath);
        }
    }

    @Override
    public void onCropFailure(Throwable t) {
        t.printStackTrace();
        if (bar.cropCallback != null) {
            bar.cropCallback.onCropped(null);
        }
    }
}
