package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;

import com.dorvatro.beauty.videoeditor.animation.ConfirmDialog;
import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicEntity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import app.net.download.TaskExecutors;

/**
 * The confirmed delete of a history song: its row leaves the list at once, its file and its
 * database row go off the main thread, and then the library's rows are refreshed.
 */
class DeleteListener implements ConfirmDialog.ConfirmListener {
    final MusicFragmentHistory fragment;
    final MusicBean bean;
    final Context context;

    DeleteListener(MusicFragmentHistory fragment, MusicBean bean, Context context) {
        this.fragment = fragment;
        this.bean = bean;
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChoice() {
        final String path = fragment.getLocalPath(bean);
        fragment.adapter.remove(bean);
        if (fragment.beans.isEmpty()) {
            fragment.showEmpty();
        }
        TaskExecutors.getExecutor().execute(() -> {
            if (path != null) {
                new File(path).delete();
            }
            MusicEntity entity = new MusicEntity();
            entity.uid = bean.getUniqid();
            DatabaseManager.getInstance(context).getDatabase().musicDao().delete(entity);
            // The open library rebinds its rows, so the song is offered for download again.
            MusicEvent refresh = new MusicEvent(0, 0, null);
            refresh.type = 33;
            TaskExecutors.MainThreadExecutor.getInstance().execute(() -> EventBus.getDefault().post(refresh));
        });
    }
}
