package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicDao;

/**
 * Room database for music entries. musicDao is its only DAO.
 */
public abstract class MaterialDatabase extends android.arch.persistence.room.g_2 {

    public abstract MusicDao musicDao();
}
