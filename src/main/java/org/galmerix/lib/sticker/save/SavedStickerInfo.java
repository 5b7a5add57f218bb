package org.galmerix.lib.sticker.save;

/**
 * A sticker drawn to an image file for export: key is the sticker's id. The app also calls it
 * StickerSaveInfo.
 */
public class SavedStickerInfo {
    public final int key;
    public final String path;

    public SavedStickerInfo(int key, String path) {
        this.key = key;
        this.path = path;
    }
}
