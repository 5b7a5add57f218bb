package org.galmerix.lib.stickerkit.callback;

import org.galmerix.lib.sticker.material.MaterialItem;

/**
 * What the sticker canvas tells its owner about the user's touches.
 */
public interface StickerCallback {
    void onSelectionCleared();

    void onStickerSelected(MaterialItem item);

    void onEditClicked();

    void onStickerTouched(MaterialItem item);

    void onStickerDeselected();

    void onStickerDeleted();
}
