package org.galmerix.instafilter;

import android.graphics.Bitmap;

import org.galmerix.lib.resource.ResItem;

/**
 * A filter bar item: its icon is a shared picture shown through the item's filter.
 */
public class FilterRes extends ResItem {

    /** The picture the item's icon is made from. */
    public void setIconBitmap(Bitmap iconBitmap) {
    }
}
