/*
 * Once the media scanner has indexed a file, opens it through PlusCameraShareActivity.viewMedia; a
 * null uri opens nothing.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanUriCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final PlusCameraShareActivity activity;

    ScanUriCompletedListener(PlusCameraShareActivity act) {
        this.activity = act;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null) {
            activity.viewMedia(uri);
        }
    }
}
