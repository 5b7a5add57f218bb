/*
 * Process-wide music source built by lazy double-checked locking: the volatile field ensures other
 * threads see a fully built instance. refreshMusicList rebuilds one shared list from two fixed
 * entries followed by MusicStore's tracks. A separate id map holds only filtered entries from
 * cacheMusic, and a refresh leaves that map untouched.
 */
package com.dorvatro.beauty.videoeditor.music2;

import com.cynefen.videoeditor.material.store.music.MusicEntity;
import com.cynefen.videoeditor.material.store.music.MusicStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicRepository {

    private List<MusicEntity> musicList = new ArrayList<>();
    private Map<Integer, MusicEntity> musicById = new HashMap<>();

    private static volatile MusicRepository instance;


    public static MusicRepository getInstance() {
        if (instance == null) {
            synchronized (MusicRepository.class) {
                if (instance == null) {
                    instance = new MusicRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The first entry is a "STORE" tile whose url is its icon path, so it has no audio. The second
     * is the bundled "Happiness" track of type 34 and time 28.
     */
    private void addDefaultMusic() {
        MusicEntity entity = new MusicEntity();
        entity.setName("STORE");
        entity.setAlbum("music/my/plus_my_music_icon.png");
        entity.setUrl("music/my/plus_my_music_icon.png");
        musicList.add(entity);
        entity= new MusicEntity();
        entity.setName("Happiness");
        entity.setAlbum("music/happiness/icon.png");
        entity.setType(34);
        entity.setUrl("music/happiness/Happiness.mp3");
        entity.setTime(28);
        musicList.add(entity);
    }

    private void addStoreTracks() {
        musicList.addAll(MusicStore.getInstance().getMusicList());
    }

    public MusicEntity getMusic(int id) {
        return musicById.get(id);
    }

    /**
     * Only ids 17 to 20 inclusive with type 35 are stored. For example, (18, type 35) is kept,
     * (21, type 35) is dropped, and (18, type 34) is dropped. A repeated id replaces the earlier
     * entry. A null music with an id in range throws NullPointerException.
     */
    public void cacheMusic(int id, MusicEntity music) {
        // only ids 17..20 with type 35 are cached
        if (id >= 17 && id <= 20) {
            if (music.getType() == 35) {
                musicById.put(id, music);
            }
        }
    }

    /**
     * Clears and refills the same list object and returns it, so callers holding an earlier result
     * see the new contents. Order: STORE tile, Happiness, then the store tracks.
     */
    public List<MusicEntity> refreshMusicList() {
        musicList.clear();
        addDefaultMusic();
        addStoreTracks();
        return musicList;
    }

}
