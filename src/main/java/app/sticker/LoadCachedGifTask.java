/*
 * Runnable for the shared executor that parses the JSON stored under "key_gif_json" into the
 * manager's sticker list. load uses it when the cached copy has not expired.
 */
package app.sticker;

import android.content.Context;

import app.cache.KeyValueCache;

class LoadCachedGifTask implements Runnable {
    final KeyValueCache cache;
    final GifStickerManager manager;
    final Context context;

    LoadCachedGifTask(GifStickerManager manager, KeyValueCache cache, Context context) {
        this.manager = manager;
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void run() {
        manager.parseGifs(cache.get("key_gif_json"), context);
    }
}
