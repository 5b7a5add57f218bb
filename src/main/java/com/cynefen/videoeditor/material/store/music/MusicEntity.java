package com.cynefen.videoeditor.material.store.music;

/**
 * A song of the music strip. type 33 is from the store (url is its mp3 URL), 34 an asset,
 * 35 picked by the user; time is in seconds, album is the cover (asset path or URL).
 */
public class MusicEntity {
    private int id;
    private String name;
    private String album;
    private String url;
    private int type;
    private int time;

    public void setId(int id) {
        this.id = id;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
