package com.dorvatro.beauty.videoeditor.music.bean;

/**
 * A row of the music lists: its name and its cover (a URL, an asset URI or a file path).
 */
public abstract class BaseBean {
    public abstract String getName();

    public abstract String getIconFileName();
}
