package com.dorvatro.beauty.videoeditor.music;

import com.cynefen.videoeditor.material.store.music.MusicEntity;

/**
 * EventBus message of the music library: the song picked (music) and its clip in ms. type 33/34
 * asks an open library to rebind its rows.
 */
public class MusicEvent {
    public int startMs;
    public int endMs;
    public MusicEntity music;
    public int type;

    public MusicEvent(int startMs, int endMs, MusicEntity music) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.music = music;
    }
}
