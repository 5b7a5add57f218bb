/*
 * Bridges a media-scanner callback to PlusCameraShareActivity.shareWithPackage, carrying the
 * target package name captured in the constructor so one listener class serves any share target.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanPathCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final PlusCameraShareActivity activity;
    final String packageName;

    ScanPathCompletedListener(PlusCameraShareActivity act, String packageName) {
        this.activity = act;
        this.packageName = packageName;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Shares to the package given at construction; a null uri shares nothing.
        if (uri != null) {
            activity.shareWithPackage(packageName, uri);
        }
    }
}
