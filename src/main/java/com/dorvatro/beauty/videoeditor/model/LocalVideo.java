/*
 * Holds the state of one video: an id, its content Uri, a thumbnail Uri, its duration in
 * milliseconds, and edited and selected flags, all set through plain setters.
 */
package com.dorvatro.beauty.videoeditor.model;

import android.net.Uri;

/**
 * Item for standard media object.
 */
public class LocalVideo {
    private int id;
    private Uri uri;//视频的Uri
    private Uri thumbUri;//视频对应的缩略图地址
    private boolean edited;
    private boolean selected;
    /**
     * Held as an int number of milliseconds, which covers lengths up to about 24.8 days.
     */
    private int durationMs;

    public int getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }


    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public boolean isEdited() {
        return edited;
    }
}
