package org.cynefen.slideshow.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * The saved file is in the media store now: it is offered to any app.
 */
class ShareMoreScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final ShareActivity activity;

    ShareMoreScanListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, final Uri uri) {
        if (uri != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.shareUri(uri);
                }
            });
        }
    }
}
