package com.dorvatro.beauty.videoeditor.model;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.service.BMImageMediaItem;

/**
 * Media items taken on the same day.
 */
public class ImageBucket {
    /**
     * Holds items that share one UTC day, based on their getDateModified() value.
     */
    private List<BMImageMediaItem> items;
    private long timestamp;

    public ImageBucket(BMImageMediaItem item) {
        // The first item's getDateModified() fixes the bucket's day; it must be non-null.
        timestamp = item.getDateModified();
        items = new ArrayList<>();
        items.add(item);
    }

    private boolean isSameDay(long timestamp) {
        // Divides by milliseconds per day, so this compares UTC days. For example, 86,399,999 and
        // 86,400,000 fall on different days. Division rounds toward zero, so -1 and 0 share a day.
        return (timestamp / 86400000) == (this.timestamp / 86400000);
    }

    public int getCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public BMImageMediaItem getItem(int position) {
        BMImageMediaItem result = null;
        if (items == null) {
            return result;
        }
        // Returns null for an out-of-range position instead of throwing.
        if (position < items.size() && position >= 0) {
            result = items.get(position);
        } else {
            result = null;
        }

        return result;
    }

    public boolean addItem(BMImageMediaItem item) {
        boolean result = false;
        if (items == null) {
            return result;
        }
        if (item == null) {
            return result;
        }
        // An item from another day is rejected with false; the caller must start a new bucket for
        // it.
        if (isSameDay(item.getDateModified())) {
            items.add(item);
            result = true;
        }

        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
