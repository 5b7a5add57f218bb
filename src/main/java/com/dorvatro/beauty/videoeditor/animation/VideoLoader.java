package com.dorvatro.beauty.videoeditor.animation;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvatro.beauty.videoeditor.model.LocalVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.galmerix.lib.media.BMMediaItemRes;
import org.galmerix.lib.video.service.BMVideoMediaItem;

/**
 * The device's videos for the video picker, and a picked one as the editor's media item.
 */
public class VideoLoader {

    /**
     * The media store's videos, newest first, without those shorter than minDurationMs. Each
     * LocalVideo holds a file Uri and the length in ms (the cell label).
     */
    public static List<LocalVideo> loadVideos(Context context, long minDurationMs) {
        List<LocalVideo> videos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return videos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                long duration = cursor.getLong(2);
                if (path == null || duration < minDurationMs) {
                    continue;
                }
                LocalVideo video = new LocalVideo();
                video.setId(cursor.getInt(0));
                video.setUri(Uri.fromFile(new File(path)));
                video.setDurationMs((int) duration);
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }

    /** The media store's thumbnail file of the video, or null. */
    public static Uri findThumbUri(Context context, int videoId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                new String[]{String.valueOf(videoId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() && cursor.getString(0) != null ? Uri.fromFile(new File(cursor.getString(0))) : null;
        } finally {
            cursor.close();
        }
    }

    /** A length in ms as m:ss. */
    public static String formatText(int durationMs) {
        int seconds = durationMs / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** The editor's item for a picked video: its path and the media store's length. */
    public static BMMediaItemRes createItem(Context context, LocalVideo video) {
        if (video.getUri() == null) {
            return null;
        }
        BMVideoMediaItem item = new BMVideoMediaItem();
        item.setPath(video.getUri().getPath());
        item.setVideo(true);
        item.setDuration(video.getDurationMs());
        return item;
    }

    /** A video this app saved is picked as it is. */
    public static BMMediaItemRes createEditedItem(Context context, LocalVideo video) {
        return createItem(context, video);
    }

    /**
     * Off the main thread: reads each video's length, frame size and rotation from its file. What
     * the file does not tell keeps its value.
     */
    public static void prepareItems(Context context, ArrayList<BMMediaItemRes> items) {
        for (BMMediaItemRes res : items) {
            if (!(res instanceof BMVideoMediaItem)) {
                continue;
            }
            BMVideoMediaItem item = (BMVideoMediaItem) res;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(item.getPath());
                long duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                if (duration > 0) {
                    item.setDuration(duration);
                }
                item.setWidth((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
                item.setHeight((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
                item.setRotation((int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));
            } catch (Exception e) {
                // An unreadable file keeps the media store's length.
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // Nothing more to free.
                }
            }
        }
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
