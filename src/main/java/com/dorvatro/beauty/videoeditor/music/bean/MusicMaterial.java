package com.dorvatro.beauty.videoeditor.music.bean;

/**
 * The song itself as the server sends it: album is the cover URL, data_url the mp3 URL (for a
 * local song both are its file path), time its length in seconds.
 */
public class MusicMaterial {
    private String name;
    private String album;
    private String data_url;
    private int time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getData_url() {
        return data_url;
    }

    public void setData_url(String data_url) {
        this.data_url = data_url;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
