/*
 * Receives the result of fetching "key_effect_json" and forwards the response to parseMagics() on
 * the worker pool.
 */
package app.effect.magic;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.KeyValueCache;
import app.cache.KeyValueCache.CacheCallback;
import app.net.download.TaskExecutors;

class ResponseCallback implements CacheCallback {
    final KeyValueCache cache;
    final Context context;
    final MagicEffectManager effectManager;

    ResponseCallback(MagicEffectManager magicEffectManager, KeyValueCache keyValueCache, Context context) {
        this.effectManager = magicEffectManager;
        this.cache = keyValueCache;
        this.context = context;
    }

    @Override
    public void onError() {
        // An expiry of 0 makes the next load() fetch again.
        this.cache.put(this.context, "key_effect_expires", 0L);
    }

    @Override
    public void onSuccess(String response) {
        try {
            // A body that parses as neither a JSON object nor a JSON array is replaced by the
            // stored "key_effect_json" value, so bad text falls back to the last cached catalogue.
            new JSONObject(response);
        } catch (JSONException e) {
            try {
                new JSONArray(response);
            } catch (JSONException e2) {
                response = this.cache.get("key_effect_json");
            }
        }
        TaskExecutors.getExecutor().execute(new ParseJsonTask(this, response));
    }
}
