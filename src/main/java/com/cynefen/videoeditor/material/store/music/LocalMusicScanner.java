/*
 * Queries the device's media store for local MP3 music on a worker thread and fills the caller's
 * list with one entity per track. It then posts a MusicListNotifier to the main thread, so the
 * callback receives that same list.
 */
package com.cynefen.videoeditor.material.store.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.net.download.TaskExecutors;

import java.util.List;

class LocalMusicScanner implements Runnable {
    final MusicStore store;
    final Context context;
    final List entities;
    final MusicStore.MusicListCallback callback;

    LocalMusicScanner(MusicStore musicStore, Context context, List list, MusicStore.MusicListCallback musicListCallback) {
        this.store = musicStore;
        this.context = context;
        this.entities = list;
        this.callback = musicListCallback;
    }

    @Override
    public void run() {
        // Selects rows flagged as music whose display name ends in .mp3, sorted by title; when the
        // cursor is null, no callback is ever posted.
        Cursor c = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "is_music=1 and _display_name like '%.mp3'", null, "title");
        if (c != null) {
            while (c.moveToNext()) {
                MusicEntity entity = new MusicEntity();
                entity.setName(c.getString(c.getColumnIndexOrThrow("_display_name")));
                entity.setUrl(c.getString(c.getColumnIndexOrThrow("_data")));
                // Duration comes in milliseconds and is truncated to seconds, e.g. 185400 becomes
                // 185.
                entity.setTime(c.getInt(c.getColumnIndexOrThrow("duration")) / 1000);
                this.entities.add(entity);
            }
            c.close();
            TaskExecutors.MainThreadExecutor.getInstance().execute(new MusicListNotifier(this));
        }
    }
}
