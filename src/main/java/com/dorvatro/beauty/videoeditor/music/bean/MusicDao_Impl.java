/*
 * Implements MusicDao on a RoomDatabase for MusicEntity rows. The constructor builds two reusable
 * statement adapters, one inserting all five columns and one deleting by uid. insertAll and delete
 * each run their adapter inside a transaction, and getAll reads every row back into new
 * MusicEntity objects. The binding order in each adapter must match the column order in its SQL.
 */
package com.dorvatro.beauty.videoeditor.music.bean;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MusicDao_Impl implements MusicDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfMusicEntity;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMusicEntity;

    public MusicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMusicEntity = new EntityInsertionAdapter<MusicEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row whose uid already exists fail the insert instead of
                // replacing it, and the exception leaves the transaction unmarked so the whole
                // batch rolls back.
                return "INSERT OR ABORT INTO `MusicEntity`(`path`,`icon`,`uid`,`name`,`netPath`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MusicEntity entity) {
                // Statement indexes are 1-based and follow the column list: path 1, icon 2, uid 3,
                // name 4, netPath 5; a null field is bound as SQL NULL explicitly.
                if (entity.path == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.path);
                }

                if (entity.icon == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.icon);
                }

                if (entity.uid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.uid);
                }

                if (entity.name == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.name);
                }

                if (entity.netPath == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.netPath);
                }

            }
        };
        this.__deletionAdapterOfMusicEntity = new EntityDeletionOrUpdateAdapter<MusicEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `MusicEntity` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MusicEntity entity) {
                // Only the primary key is bound, so delete matches rows by uid alone whatever the
                // other fields hold.
                if (entity.uid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.uid);
                }

            }
        };
    }

    @Override
    public void insertAll(MusicEntity... entitys) {
        // The transaction makes a multi-entity insert all or nothing: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfMusicEntity.insert(entitys);
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is always closed, and it commits
            // only when marked successful.
            this.__db.endTransaction();
        }

    }

    @Override
    public void delete(MusicEntity entity) {
        this.__db.beginTransaction();

        try {
            // An entity whose uid is not stored matches no rows, so nothing is deleted and no
            // error is raised.
            this.__deletionAdapterOfMusicEntity.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public List<MusicEntity> getAll() {
        // The query has no bind arguments, so it is acquired with 0 slots.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM MusicEntity", 0);
        Cursor cursor = this.__db.query(query);

        List<MusicEntity> result;
        try {
            // Column indexes are looked up once by name, so the table's column order does not
            // matter; a missing column throws.
            int pathIndex = cursor.getColumnIndexOrThrow("path");
            int iconIndex = cursor.getColumnIndexOrThrow("icon");
            int uidIndex = cursor.getColumnIndexOrThrow("uid");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int netPathIndex = cursor.getColumnIndexOrThrow("netPath");
            List<MusicEntity> entities = new ArrayList<>(cursor.getCount());

            // An empty table gives an empty list, never null.
            while (cursor.moveToNext()) {
                MusicEntity entity = new MusicEntity();
                entity.path = cursor.getString(pathIndex);
                entity.icon = cursor.getString(iconIndex);
                entity.uid = cursor.getString(uidIndex);
                entity.name = cursor.getString(nameIndex);
                entity.netPath = cursor.getString(netPathIndex);
                entities.add(entity);
            }

            result = entities;
        } finally {
            // The cursor is closed and the pooled query released even when reading fails.
            cursor.close();
            query.release();
        }

        return result;
    }
}
