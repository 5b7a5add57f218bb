package org.cynefen.slideshow.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * The saved file is in the media store now: it is sent to the chosen app.
 */
class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    private final ShareActivity activity;
    private final String packageName;

    ShareScanListener(ShareActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onScanCompleted(String path, final Uri uri) {
        if (uri != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.shareUriToPackage(packageName, uri);
                }
            });
        }
    }
}
