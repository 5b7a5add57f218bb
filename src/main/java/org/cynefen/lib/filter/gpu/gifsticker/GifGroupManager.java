package org.cynefen.lib.filter.gpu.gifsticker;

import android.content.Context;

import app.sticker.GifStickerStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fills an online sticker set's group with the GIFs of its unpacked folder.
 */
public class GifGroupManager {
    private static final GifGroupManager instance = new GifGroupManager();

    public static GifGroupManager getInstance() {
        return instance;
    }

    /**
     * Adds, after the set itself (entry 0), one entry per GIF file of the set's folder, by name.
     */
    public void loadGroup(ArrayList<PlusGifRes> group, Context context) {
        String dir = new GifStickerStore(context).getGifPath(group.get(0));
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (name.toLowerCase().endsWith(".gif")) {
                PlusGifRes gif = new PlusGifRes();
                gif.setName(name.substring(0, name.length() - 4));
                gif.setIconPath(file.getPath());
                gif.setDataPath(file.getPath());
                gif.setResType(1);
                group.add(gif);
            }
        }
    }
}
