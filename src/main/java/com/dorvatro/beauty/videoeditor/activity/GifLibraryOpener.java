/*
 * Opens the GIF library screen through ARouter when the sticker bar's add button is tapped,
 * passing the paths of GIFs already placed on the sticker timeline as the "used" extra. The screen
 * is started for request 513, whose result VideoMainActivity.onActivityResult turns into a new
 * sticker.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvatro.beauty.videoeditor.widget2.StickerOpBar3;
import com.cynefen.slideshow.sticker.GifSticker;

import org.galmerix.lib.sticker.material.MaterialItem;
import org.cynefen.slideshow.timeline.StickerTimeline;

import java.util.HashSet;
import java.util.Set;

class GifLibraryOpener implements StickerOpBar3.AddClickListener {
    final VideoMainActivity activity;

    GifLibraryOpener(VideoMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddClick() {
        Postcard card = ARouter.getInstance().build("/lib/gif_library_activity");
        // Without a preview or a sticker manager, the library opens with no used list.
        if (activity.previewView != null) {
            StickerTimeline sticker = activity.previewView.getStickerManager();
            if (sticker != null) {
                int count = sticker.countByType(3);
                // A set drops duplicate paths when the same GIF is placed more than once.
                Set<String> used = new HashSet<>();
                for (int i = 0; i < count; i++) {
                    MaterialItem item = sticker.getByType(i, 3).material;
                    if (item instanceof GifSticker) {
                        used.add(((GifSticker) item).getGifPath());
                    }
                }
                card.withCharSequenceArray("used", used.toArray(new String[used.size()]));
            }
        }
        card.navigation(activity, 513);
    }
}
