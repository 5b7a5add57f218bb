package org.cynefen.slideshow.timeline;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stickers' time ranges on the slideshow, in the order they were added. The app also calls it
 * StickerManager (in org.cynefen.slideshow.sticker, stickers, manager and control).
 */
public class StickerTimeline {
    private final List<SlideshowItem> items = new CopyOnWriteArrayList<>();

    public static StickerTimeline create() {
        return new StickerTimeline();
    }

    /**
     * An item given with its sticker takes the sticker's id.
     */
    public void addSticker(SlideshowItem item) {
        if (item.material != null) {
            item.stickerId = item.material.id;
        }
        items.add(item);
    }

    public void removeSticker(int stickerId) {
        SlideshowItem item = findItem(stickerId);
        if (item != null) {
            items.remove(item);
        }
    }

    public int getCount() {
        return items.size();
    }

    public SlideshowItem getItem(int index) {
        return items.get(index);
    }

    public SlideshowItem findItem(int stickerId) {
        for (SlideshowItem item : items) {
            if (item.stickerId == stickerId) {
                return item;
            }
        }
        return null;
    }

    public int countByType(int type) {
        int count = 0;
        for (SlideshowItem item : items) {
            if (item.type == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * The index-th item of the given type, or null.
     */
    public SlideshowItem getByType(int index, int type) {
        for (SlideshowItem item : items) {
            if (item.type == type && index-- == 0) {
                return item;
            }
        }
        return null;
    }

    public void release() {
        items.clear();
    }
}
