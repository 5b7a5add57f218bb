/*
 * Handles the outcome of an asynchronous HTTP request for one cache key. A failure or an empty
 * body reports an error to the callback registered under that key. Otherwise a body that parses as
 * a JSON object or array is stored, replacing in mode 0 or appending in mode 1, and then the
 * callback receives the body either way.
 */
package app.cache;

import android.text.TextUtils;
import android.util.Log;

import org.galmerix.lib.net.AsyncHttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CacheWriteCallback implements AsyncHttpRequest.ResultCallback {
    final KeyValueCache cache;
    final String key;
    /**
     * Only 0 and 1 lead to a write. Any other value leaves the cache untouched but still passes
     * the body on.
     */
    final int mode;

    CacheWriteCallback(KeyValueCache cache, String key, int mode) {
        this.cache = cache;
        this.key = key;
        this.mode = mode;
    }

    @Override
    public void onFailure(Exception exception) {
        // The callback is looked up when the result arrives, so one registered after the request
        // started is still reached.
        KeyValueCache.CacheCallback callback = key != null && cache.callbacks != null ? cache.callbacks.get(key) : null;
        if (callback != null) {
            callback.onError();
            Log.e("NetJsonCache", "error:" + key);
        }
    }

    @Override
    public void onSuccess(String s) {
        KeyValueCache.CacheCallback callback = key != null && cache.callbacks != null ? cache.callbacks.get(key) : null;
        if (TextUtils.isEmpty(s)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        // Only a JSON body is stored, so the callbacks' fallback for any other body finds the last good one.
        boolean json = isJson(s);
        if (json && mode == 0) {
            cache.save(key, s);
        } else if (json && mode == 1) {
            cache.saveAppend(key, s);
        }
        if (callback != null) {
            callback.onSuccess(s);
            Log.e("NetJsonCache", "finish:" + key);
        }
    }

    /**
     * Tries an object first, then an array. A bare number such as "5" fails both and counts as not
     * JSON.
     */
    private static boolean isJson(String s) {
        try {
            new JSONObject(s);
        } catch (JSONException e) {
            try {
                new JSONArray(s);
            } catch (JSONException e2) {
                return false;
            }
        }
        return true;
    }
}
