/*
 * Reads audio files from the device media store and turns them into a single "Local" music group,
 * which it appends to the fragment's group list. Each cursor row becomes a MusicBean whose
 * material carries the title, the file path and the duration in seconds. Whatever happens during
 * the query, the finally block closes the cursor and posts a UiRefreshRunnable to the fragment's
 * handler, which then asks the fragment to load its groups.
 */
package com.dorvatro.beauty.videoeditor.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicGroupBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicMaterial;

import java.util.ArrayList;
import java.util.List;

class LocalMusicLoader implements Runnable {

    final MusicFragment fragment;
    final Context context;

    LocalMusicLoader(MusicFragment fragment,Context context) {
        super();
        this.fragment=fragment;
        this.context=context;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MusicFragment.projection,
                    null,
                    null,
                    MediaStore.Audio.Media.DATA+" DESC");
            // The group is only created when the query returned at least one row, so an empty
            // media library adds no Local group at all.
            if (cursor != null && cursor.getCount() > 0) {
                MusicGroupBean group = new MusicGroupBean();
                // A fixed negative id marks this group, and each bean below copies it as its group
                // id.
                group.setId(-123);
                group.setSort_num(1);
                group.setName("Local");
                group.setIcon("file:///android_asset/music/my/music_icon.png");
                List<MusicBean> beans = new ArrayList<>();
                group.setConf(beans);
                fragment.groups.add(group);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String name = cursor.getString(
                            cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    long time = cursor.getLong(
                            cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    MusicBean bean = new MusicBean();
                    bean.setLocal(true);
                    bean.setG_id(group.getId());
                    MusicMaterial material = new MusicMaterial();
                    material.setName(name);
                    // The file path is used as both the album field and the data URL.
                    material.setAlbum(path);
                    material.setData_url(path);
                    // The media store gives the duration in milliseconds, and integer division
                    // keeps only whole seconds, so 215400 becomes 215.
                    material.setTime((int) time / 1000);
                    bean.setMaterial(material);
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // This is posted in finally so that the fragment refreshes even when the query threw
            // or found nothing.
            fragment.handler.post(new UiRefreshRunnable(this));
        }
    }
}
