/*
 * Opens the GIF sticker library through ARouter when the add button is pressed, passing the names
 * of GIF stickers already on the timeline under the extra "used".
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;
import com.cynefen.slideshow.sticker.GifSticker;

import org.galmerix.lib.sticker.material.MaterialItem;
import org.cynefen.slideshow.timeline.StickerTimeline;

import java.util.HashSet;
import java.util.Set;

class StickerSelectionListener implements StickerOpBar3.AddClickListener {
    final PhotoMainActivity activity;

    StickerSelectionListener(PhotoMainActivity act) {
        this.activity = act;
    }

    @Override
    public void onAddClick() {
        // The postcard is built first so it is still sent, without the used extra, when there is
        // no video view or sticker manager.
        Postcard postcard = ARouter.getInstance().build("/lib/gif_library_activity");
        if(null != activity.videoShowView) {
            StickerTimeline stickerManager = activity.videoShowView.getStickerManager();
            if(null != stickerManager) {
                // collect the GIF stickers already placed so the library can mark them as used
                int count = stickerManager.countByType(3);
                // A set drops duplicate names, so a GIF placed twice appears once.
                Set<String> usedMagics = new HashSet<>();
                for(int index = 0; index<count; index++) {
                    // The index counts only stickers of type 3, matching the count above;
                    // materials that are not GifSticker are skipped.
                    MaterialItem materialItem = stickerManager.getByType(index, 3).material;
                    if(materialItem instanceof GifSticker) {
                        usedMagics.add(((GifSticker)materialItem).getName());
                    }
                }

                postcard.withCharSequenceArray("used", usedMagics.toArray(new String[usedMagics.size()]));
            }
        }

        // Launches the library for a result, returned to this activity under request code 513.
        postcard.navigation(activity, 513);
    }
}
