package app.cache;

import android.text.TextUtils;
import android.util.Log;

import org.galmerix.lib.net.AsyncHttpRequest;

class CacheWriteCallback implements AsyncHttpRequest.ResultCallback {
    final KeyValueCache cache;
    final String key;
    final int mode;

    CacheWriteCallback(KeyValueCache cache, String key, int mode) {
        this.cache = cache;
        this.key = key;
        this.mode = mode;
    }

    @Override
    public void onFailure(Exception exception) {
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
        if (mode == 0) {
            cache.save(key, s);
        } else if (mode == 1) {
            cache.saveAppend(key, s);
        }
        if (callback != null) {
            callback.onSuccess(s);
            Log.e("NetJsonCache", "finish:" + key);
        }
    }
}
