/*
 * Receives the result of MusicStore's local music scan and shows it in the owning MusicOpBar2's
 * list, with that bar set as the listener for picked tracks.
 */
package com.dorvatro.beauty.videoeditor.widget.opbar;

import com.dorvatro.beauty.videoeditor.adapter.MusicListAdapter;
import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicStore;

import java.util.List;

class MusicListCallback implements MusicStore.MusicListCallback {
    final MusicOpBar2 owner;

    MusicListCallback(MusicOpBar2 owner) {
        this.owner = owner;
    }

    @Override
    public void onMusicLoaded(List<MusicEntity> musicInfos) {
        // A null result is ignored, so the list keeps whatever adapter it already had.
        if (musicInfos != null) {
            MusicListAdapter adapter = new MusicListAdapter(owner.getContext(), musicInfos);
            adapter.setOnMusicSelectListener(owner);
            owner.musicList.setAdapter(adapter);
        }
    }
}
