package org.cynefen.lib.filter.gpu.gifsticker;

/**
 * A GIF sticker or sticker set. resType 0 lives in assets, 1 is online (zipUrl is its zip);
 * dataPath is the GIF file a placed sticker plays.
 */
public class PlusGifRes {
    private String name;
    private String iconPath;
    private String zipUrl;
    private String dataPath;
    private int resType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }
}
