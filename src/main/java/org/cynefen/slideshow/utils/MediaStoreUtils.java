package org.cynefen.slideshow.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds a file's row in the media store.
 */
public class MediaStoreUtils {
    /**
     * The audio or video row whose DATA is path, or null.
     */
    public static Uri findMediaUri(Context context, String path) {
        for (Uri table : new Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(table, cursor.getLong(0));
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }
}
