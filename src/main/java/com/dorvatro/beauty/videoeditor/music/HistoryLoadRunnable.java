/*
 * Rebuilds the history rows from the saved song table and passes the kept ones to
 * MusicFragmentHistory. Each stored entity becomes a MusicBean wrapping a new MusicMaterial, the
 * fragment's isAvailable decides which stay, and the list is posted to setBeans through the
 * main-thread executor.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicEntity;
import com.dorvatro.beauty.videoeditor.music.bean.MusicMaterial;

import java.util.ArrayList;
import java.util.List;

import app.net.download.TaskExecutors;

/**
 * Reads the saved songs off the main thread and hands those whose file is still there to the
 * history list.
 */
class HistoryLoadRunnable implements Runnable {
    final MusicFragmentHistory fragment;

    HistoryLoadRunnable(MusicFragmentHistory fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Context context = fragment.getContext();
        // A fragment without a context gets no list at all, not even an empty one.
        if (context == null) {
            return;
        }
        final List<MusicBean> list = new ArrayList<>();
        // The DAO query runs on whatever thread calls run.
        for (MusicEntity entity : DatabaseManager.getInstance(context).getDatabase().musicDao().getAll()) {
            // Only name, cover, URL and uid are stored, so the rebuilt material's time stays 0.
            MusicMaterial material = new MusicMaterial();
            material.setName(entity.name);
            material.setAlbum(entity.icon);
            material.setData_url(entity.netPath);
            MusicBean bean = new MusicBean();
            bean.setUniqid(entity.uid);
            bean.setMaterial(material);
            if (fragment.isAvailable(bean)) {
                list.add(bean);
            }
        }
        // The list is still delivered when empty, and it is not touched again after the hand-off.
        TaskExecutors.MainThreadExecutor.getInstance().execute(() -> fragment.setBeans(list));
    }
}
