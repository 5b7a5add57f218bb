/*
 * Stores one music row in the Room database. It takes the bean at a fixed position in the
 * adapter's list and copies its id, icon, local path and name into a MusicEntity, adding its
 * download URL when it has material. The entity is then inserted through the MusicDao.
 */
package com.dorvatro.beauty.videoeditor.music;

import com.dorvatro.beauty.videoeditor.music.bean.MusicBean;
import com.dorvatro.beauty.videoeditor.music.bean.MusicEntity;

class SaveMusicEntityRunnable implements Runnable {

    final MusicFragment.MusicAdapter.MusicViewHolder holder;
    final int position;

    SaveMusicEntityRunnable(MusicFragment.MusicAdapter.MusicViewHolder holder, int position) {
        super();
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        // The position was captured when this task was created, so it is checked again against the
        // current list.
        if (holder.adapter.musicList == null || position < 0 || position >= holder.adapter.musicList.size()) {
            return;
        }
        MusicBean bean = holder.adapter.musicList.get(position);
        if (bean == null) {
            return;
        }
        try {
            MusicEntity entity = new MusicEntity();
            entity.uid = bean.getUniqid();
            entity.icon = bean.getIconFileName();
            entity.path = holder.adapter.fragment.getMusicPath(bean);
            entity.name = bean.getName();
            if (bean.getMaterial() != null) {
                entity.netPath = bean.getMaterial().getData_url();
            }
            // The application context is used to reach the database. Any error from building or
            // inserting the entity is printed and dropped.
            DatabaseManager.getInstance(holder.itemView.getContext().getApplicationContext())
                    .getDatabase().musicDao().insertAll(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
