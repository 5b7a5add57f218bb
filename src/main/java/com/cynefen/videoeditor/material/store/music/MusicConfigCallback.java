package com.cynefen.videoeditor.material.store.music;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.KeyValueCache;

class MusicConfigCallback implements KeyValueCache.CacheCallback {
    final MusicStore store;
    final KeyValueCache cache;
    final Context context;

    MusicConfigCallback(MusicStore store, KeyValueCache cache, Context context) {
        this.store = store;
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void onError() {
        // Writes 0, which reads as expired, so the next loadMusic requests a network
        // fetch.
        this.cache.put(this.context, "key_music_expires", 0L);
    }

    @Override
    public void onSuccess(String content) {
        // Fall back to the cached config when the response is not valid JSON
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            try {
                new JSONArray(content);
            } catch (JSONException e2) {
                content = this.cache.get("key_music_json");
            }
        }
        // parseMusicJson needs an object with "status", so a valid array reaches it and fails
        // there.
        this.store.parseMusicJson(content, this.context);
    }
}
