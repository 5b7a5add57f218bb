package com.dorvatro.beauty.videoeditor.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanPathCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final PlusCameraShareActivity activity;
    final String path;

    ScanPathCompletedListener(PlusCameraShareActivity act, String path) {
        this.activity = act;
        this.path = path;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Shares the path given at construction, not the scanner's path; a null uri shares
        // nothing.
        if (uri != null) {
            activity.shareWithPackage(this.path, uri);
        }
    }
}
