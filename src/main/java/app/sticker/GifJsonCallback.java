/*
 * Receives results for the "key_gif_json" cache entry for GifStickerManager. An error zeroes the
 * stored "key_gif_expires" value. A success keeps the body if it parses as a JSON object or array;
 * otherwise it falls back to the cached copy. The chosen text then goes to a ParseJsonTask on the
 * shared executor.
 */
package app.sticker;

import android.content.Context;

import app.cache.KeyValueCache;
import app.net.download.TaskExecutors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GifJsonCallback implements KeyValueCache.CacheCallback {
    final KeyValueCache cache;
    final GifStickerManager manager;
    final Context context;

    GifJsonCallback(GifStickerManager manager, KeyValueCache cache, Context context) {
        this.manager = manager;
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void onError() {
        cache.put(context, "key_gif_expires", 0);
    }

    @Override
    public void onSuccess(String jsonStr) {
        String gifStr = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            gifStr = jsonStr;
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                gifStr = jsonStr;
            } catch (JSONException jsonException) {
                gifStr = cache.get("key_gif_json");
            }
        }

        TaskExecutors.getExecutor().execute(new ParseJsonTask(this, gifStr));
    }
}
