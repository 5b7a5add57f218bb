package com.dorvatro.beauty.videoeditor.music.bean;

/**
 * One song of a group (Gson bean of getGroupAudioNew's conf list). Name, time, cover and URL are
 * the material's; local marks a song of the device's media store.
 */
public class MusicBean extends BaseBean {
    private int g_id;
    private String uniqid;
    private MusicMaterial material;
    private transient boolean local;

    public int getG_id() {
        return g_id;
    }

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public String getUniqid() {
        return uniqid;
    }

    public void setUniqid(String uniqid) {
        this.uniqid = uniqid;
    }

    public MusicMaterial getMaterial() {
        return material;
    }

    public void setMaterial(MusicMaterial material) {
        this.material = material;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public String getName() {
        return material != null ? material.getName() : null;
    }

    @Override
    public String getIconFileName() {
        return material != null ? material.getAlbum() : null;
    }

    /** Seconds. */
    public int getTime() {
        return material != null ? material.getTime() : 0;
    }

    public String getMusicNetUrl() {
        return material != null ? material.getData_url() : null;
    }
}
