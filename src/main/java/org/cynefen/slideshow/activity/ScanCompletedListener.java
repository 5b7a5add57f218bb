package org.cynefen.slideshow.activity;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.cynefen.slideshow.utils.MediaStoreUtils;

/**
 * After the saved file's scan: a file the scanner did not add is put in the media store itself,
 * in the video or audio table by what was saved.
 */
class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    private final ShareActivity activity;

    ScanCompletedListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (uri != null || path == null || MediaStoreUtils.findMediaUri(activity, path) != null) {
            return;
        }
        int type = activity.convertParam == null ? 0 : activity.convertParam.mediaType;
        boolean video = activity.fromUri || type == 0 || type == 3 || type == 4;
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.MediaColumns.DATA, path);
        try {
            activity.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
