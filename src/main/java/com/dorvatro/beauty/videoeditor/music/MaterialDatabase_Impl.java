package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicDao;
import com.dorvatro.beauty.videoeditor.music.bean.MusicDao_Impl;

/**
 * Room database implementation that creates one shared MusicDao on demand.
 */
public class MaterialDatabase_Impl extends MaterialDatabase {

    private volatile MusicDao daoInstance;

    @Override
    protected a.a.b.a.c_2 a(android.arch.persistence.room.a_2 config) {
        android.arch.persistence.room.i callback = new android.arch.persistence.room.i(config,
                new MusicDatabaseCallback(this, 1), "02856a448afd3b4c477c45142baa3ebe", "a549b3519b1e81be353cb8df8f6dbb9e");
        a.a.b.a.c_2.b_2.a_2 builder = a.a.b.a.c_2.b_2.a(config.b);
        builder.a(config.c);
        builder.a(callback);
        a.a.b.a.c_2.b_2 configuration = builder.a();
        a.a.b.a.c_2 helper = config.a.a(configuration);
        return helper;
    }

    @Override
    protected android.arch.persistence.room.e_2 c() {
        return new android.arch.persistence.room.e_2(this, "MusicEntity");
    }

    @Override
    public MusicDao musicDao() {
        // Double-checked locking: a volatile read first, then a lock only on first creation, so at
        // most one MusicDao_Impl is ever built.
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
