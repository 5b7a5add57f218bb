/*
 * Concrete Room database for the music table. It builds the SQLite open helper, tracks changes to
 * the MusicEntity table and creates the MusicDao lazily. The open helper wraps a
 * MusicDatabaseCallback, which reaches back into this class through callbacks() and opened() to
 * read the builder callbacks and to record the database once it is open.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import com.dorvatro.beauty.videoeditor.music.bean.MusicDao;
import com.dorvatro.beauty.videoeditor.music.bean.MusicDao_Impl;

import java.util.List;

public class MaterialDatabase_Impl extends MaterialDatabase {

    private volatile MusicDao daoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The callback receives this database, so it can call opened() and callbacks() on it
        // later.
        RoomOpenHelper callback = new RoomOpenHelper(config,
                new MusicDatabaseCallback(this, 1), "02856a448afd3b4c477c45142baa3ebe", "a549b3519b1e81be353cb8df8f6dbb9e");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(callback);
        SupportSQLiteOpenHelper.Configuration configuration = builder.build();
        SupportSQLiteOpenHelper helper = config.sqliteOpenHelperFactory.create(configuration);
        return helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the MusicEntity table is watched for changes.
        return new InvalidationTracker(this, "MusicEntity");
    }

    @Override
    public void clearAllTables() {
        // Every row of the single MusicEntity table is removed, but the table itself is kept.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `MusicEntity`");
    }

    /** For MusicDatabaseCallback: the callbacks of the builder (RoomDatabase keeps them protected). */
    List<RoomDatabase.Callback> callbacks() {
        return mCallbacks;
    }

    /** For MusicDatabaseCallback: records the opened database and starts invalidation tracking. */
    void opened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public MusicDao musicDao() {
        // Double-checked locking: the volatile field lets the fast path return an existing DAO
        // without taking the lock, and the synchronized block ensures that only one MusicDao_Impl
        // is created when several threads call at once.
        MusicDao dao = daoInstance;
        if (dao != null) {
            return dao;
        }

        synchronized (this) {
            if (daoInstance == null) {
                daoInstance = new MusicDao_Impl(this);
            }
            dao = daoInstance;
        }
        return dao;
    }
}
