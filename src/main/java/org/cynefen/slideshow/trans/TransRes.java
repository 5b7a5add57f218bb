package org.cynefen.slideshow.trans;

import app.video.slideshow.config.model.ConfigItem;

/**
 * A transition between two timeline items: its name (a string resource; trans_none means no
 * transition) and its length in ms. A theme transition links to its theme item by index.
 */
public class TransRes {
    /** How the transition's pictures come: drawn (none), or its frames side by side in one picture. */
    public enum ResType {
        NONE, MUTIPLE_IMAGES_IN_ONE
    }

    public enum ResSaveType {
        ASSETS, SDCARD
    }

    private final int nameResId;
    private final int duration;
    public int themeIndex = -1;
    public ConfigItem themeItem;
    public ResType resType = ResType.NONE;
    /** The frames' picture: an asset path (ASSETS) or a file path. */
    public String resPath;
    public ResSaveType saveType = ResSaveType.ASSETS;

    public TransRes(int nameResId, int duration) {
        this.nameResId = nameResId;
        this.duration = duration;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getDuration() {
        return duration;
    }

    public ResType getResType() {
        return resType;
    }

    public String getResPath() {
        return resPath;
    }

    public ResSaveType getSaveType() {
        return saveType;
    }
}
