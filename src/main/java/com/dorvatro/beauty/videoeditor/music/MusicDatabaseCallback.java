/*
 * Sets up and checks the SQLite schema behind the music database. createAllTables builds the
 * MusicEntity table and a bookkeeping row in room_master_table, dropAllTables removes the music
 * table, and validateMigration compares the table on disk with the expected columns. onCreate and
 * onOpen pass the event to each callback registered on the database, with onOpen first marking the
 * database open. Room's open helper calls these methods for the version given to the constructor.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

class MusicDatabaseCallback extends RoomOpenHelper.Delegate {
    final MaterialDatabase_Impl database;

    MusicDatabaseCallback(MaterialDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // uid is the only NOT NULL column and the primary key, so a second row with the same uid
        // conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MusicEntity` (`path` TEXT, `icon` TEXT, `uid` TEXT NOT NULL, `name` TEXT, `netPath` TEXT, PRIMARY KEY(`uid`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single bookkeeping row, overwriting it rather than failing if
        // it already exists.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"02856a448afd3b4c477c45142baa3ebe\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the music table is dropped; room_master_table is left in place.
        db.execSQL("DROP TABLE IF EXISTS `MusicEntity`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase db) {
        // A null callback list means none were registered, so nothing is called.
        if (database.callbacks() != null) {
            for (int i = 0, size = database.callbacks().size(); i < size; ++i) {
                RoomDatabase.Callback callback = database.callbacks().get(i);
                callback.onCreate(db);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        // The database is marked open before any registered callback runs.
        database.opened(db);
        if (database.callbacks() != null) {
            for (int i = 0, size = database.callbacks().size(); i < size; ++i) {
                RoomDatabase.Callback callback = database.callbacks().get(i);
                callback.onOpen(db);
            }
        }
    }

    @Override
    protected void validateMigration(SupportSQLiteDatabase db) {
        // The expected shape must match the entity exactly: each column's name, type, non-null
        // flag and primary-key position, here uid at position 1 and every other column at 0.
        HashMap<String, TableInfo.Column> columns = new HashMap<>(5);
        columns.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        columns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        columns.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        columns.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        columns.put("netPath", new TableInfo.Column("netPath", "TEXT", false, 0));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo expected = new TableInfo("MusicEntity", columns, foreignKeys, indices);
        TableInfo found = TableInfo.read(db, "MusicEntity");
        // Any difference, such as a missing column or a changed type, fails the open with both
        // layouts in the message instead of running on a mismatched table.
        if (!expected.equals(found)) {
            throw new IllegalStateException("Migration didn't properly handle MusicEntity(com.dorvatro.beauty.videoeditor.music.bean.MusicEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
    }
}
