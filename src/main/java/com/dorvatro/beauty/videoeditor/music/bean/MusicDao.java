package com.dorvatro.beauty.videoeditor.music.bean;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * The saved songs of the history (MusicDao_Impl is its hand-written Room implementation).
 */
@Dao
public interface MusicDao {
    @Insert
    void insertAll(MusicEntity... entities);

    @Delete
    void delete(MusicEntity entity);

    @Query("SELECT * FROM MusicEntity")
    List<MusicEntity> getAll();
}
