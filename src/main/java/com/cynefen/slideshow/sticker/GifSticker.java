package com.cynefen.slideshow.sticker;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.IOException;

import org.galmerix.lib.sticker.material.MaterialItem;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated GIF sticker. Its picture is the GIF frame for the time since it was loaded, so it
 * moves each time the canvas draws it.
 */
public class GifSticker extends MaterialItem {
    private GifDrawable gif;
    private String gifPath;
    private int sourceType;
    private long loadTime;

    /**
     * viewWidth is the width of the canvas it goes on; the canvas owner scales the sticker to it.
     */
    public GifSticker(int viewWidth) {
    }

    /**
     * Loads the GIF from the app's assets (source type 0).
     */
    public void load(AssetManager assets, String path) throws IOException {
        gif = new GifDrawable(assets, path);
        loaded(path, 0);
    }

    /**
     * Loads the GIF from a file (source type 1).
     */
    public void load(String path) throws IOException {
        gif = new GifDrawable(path);
        loaded(path, 1);
    }

    private void loaded(String path, int type) {
        gifPath = path;
        sourceType = type;
        name = path.substring(path.lastIndexOf('/') + 1);
        loadTime = SystemClock.uptimeMillis();
    }

    public String getGifPath() {
        return gifPath;
    }

    /**
     * Where the GIF is read from, for export: an asset as file:///android_asset/PATH, else the file.
     */
    public String getIconPath() {
        return sourceType == 0 ? "file:///android_asset/" + gifPath : gifPath;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Override
    public Bitmap getBitmap() {
        if (gif == null) {
            return null;
        }
        if (gif.getDuration() > 0) {
            gif.seekTo((int) ((SystemClock.uptimeMillis() - loadTime) % gif.getDuration()));
        }
        return gif.getCurrentFrame();
    }
}
