package org.cynefen.slideshow.trans;

import app.video.slideshow.config.model.ConfigItem;

/**
 * A transition between two timeline items: its name (a string resource; trans_none means no
 * transition) and its length in ms. A theme transition links to its theme item by index.
 */
public class TransRes {
    private final int nameResId;
    private final int duration;
    public int themeIndex = -1;
    public ConfigItem themeItem;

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
}
