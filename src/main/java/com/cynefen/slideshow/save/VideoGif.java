package com.cynefen.slideshow.save;

import java.io.Serializable;

/**
 * A GIF sticker handed to the exporter: its file, its time range in the output (ms) and its
 * corners in normalized device coordinates (bottom-left, bottom-right, top-left, top-right).
 */
public class VideoGif implements Serializable {
    public String filePath;
    public String iconPath;
    public float startTime;
    public float endTime;
    public float[] vertices;
}
