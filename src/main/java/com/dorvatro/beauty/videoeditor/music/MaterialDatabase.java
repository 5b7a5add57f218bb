/*
 * Room database base type whose only member hands out the DAO for music entries.
 */
package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicDao;

public abstract class MaterialDatabase extends android.arch.persistence.room.RoomDatabase {

    public abstract MusicDao musicDao();
}
