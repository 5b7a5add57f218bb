/*
 * Lazily builds and then shares a single Room database named "material.db" for the music history.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * The one MaterialDatabase of the app (the music history).
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final MaterialDatabase database;

    private DatabaseManager(Context context) {
        // The application context is used, so the database does not hold the activity that asked
        // first.
        database = Room.databaseBuilder(context.getApplicationContext(), MaterialDatabase.class, "material.db").build();
    }

    /**
     * Synchronized, so two threads calling at the same time cannot build two databases; after the
     * first call, the context argument is ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public MaterialDatabase getDatabase() {
        return database;
    }
}
