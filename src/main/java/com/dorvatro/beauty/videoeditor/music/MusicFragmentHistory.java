/*
 * Lists songs already downloaded to the per-package song folder on external storage and lets the
 * user delete them. getLocalPath maps a bean's name to a file in that folder, and isAvailable is
 * true only when that file exists. Deleting first shows a confirm dialog whose DeleteListener does
 * the removal. The list is filled by HistoryLoadRunnable on a background executor once the view
 * exists.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import app.net.download.TaskExecutors;
import com.dorvatro.beauty.videoeditor.animation.ConfirmDialog;
import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;

import java.io.File;
import java.io.IOException;

public class MusicFragmentHistory extends BaseMusicFragment<com.dorvatro.beauty.videoeditor.music.bean.MusicBean> implements BeanAdapter.ItemListener<com.dorvatro.beauty.videoeditor.music.bean.MusicBean>{
    /**
     * Unlike MusicFragment.getMusicPath, a local bean gets no shortcut; every bean is mapped by
     * name into the song folder, which is created when missing.
     */
    @Override
    public String getLocalPath(com.dorvatro.beauty.videoeditor.music.bean.MusicBean bean) {
        Context context = getContext();
        if(context != null && bean != null && !TextUtils.isEmpty(bean.getName())){
            File fileFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.picsjoin/" + context.getPackageName() + "/song/");
            if(!fileFolder.exists() || !fileFolder.isDirectory()){
                fileFolder.mkdirs();
            }
            if(fileFolder.exists()){
                return resolveSongPath(fileFolder, bean.getName());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns null for names whose canonical path is not strictly inside the folder, such as
     * "../x" or ".".
     */
    private static String resolveSongPath(File folder, String name){
        try {
            String basePath = folder.getCanonicalPath();
            String targetPath = new File(folder, name).getCanonicalPath();
            if(targetPath.startsWith(basePath + File.separator)){
                return folder.getAbsolutePath() + File.separator + name;
            }
        } catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAvailable(com.dorvatro.beauty.videoeditor.music.bean.MusicBean bean) {
        String path = getLocalPath(bean);
        if(!TextUtils.isEmpty(path)){
            return new File(path).exists();
        }
        return false;
    }

    @Override
    public void onDeleteItem(com.dorvatro.beauty.videoeditor.music.bean.MusicBean bean) {
        Context context = getContext();
        // Without a context or a bean, no dialog is shown.
        if(context == null || bean == null){
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(new DeleteListener(this,bean,context),context,"sure to delete?");
        confirmDialog.show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TaskExecutors.getExecutor().execute(new HistoryLoadRunnable(this));
    }
}
