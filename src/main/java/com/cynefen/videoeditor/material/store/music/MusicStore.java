/*
 * Holds the process-wide music list and fills it from a server JSON config that KeyValueCache
 * keeps with a one-day expiry. loadMusic registers MusicConfigCallback so fetched content reaches
 * parseMusicJson, which clears and rebuilds the list that getMusicList returns directly. Local
 * scans are separate: they run on a background executor into a fresh list and report back on the
 * main thread.
 */
package com.cynefen.videoeditor.material.store.music;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache.KeyValueCache;
import app.net.download.TaskExecutors;

public class MusicStore {
    private static volatile MusicStore instance;
    private List<MusicEntity> musicList;
    private boolean useGroupOne;

    public interface MusicListCallback {
        void onMusicLoaded(List<MusicEntity> list);
    }

    private MusicStore() {
        this.musicList = new ArrayList();
        this.useGroupOne = false;
    }

    /**
     * Missing or JSON-null keys give -1 instead of throwing.
     */
    private int optInt(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return -1;
        }
        return json.getInt(key);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly
     * constructed instance.
     */
    public static MusicStore getInstance() {
        if (instance == null) {
            synchronized (MusicStore.class) {
                if (instance == null) {
                    instance = new MusicStore();
                }
            }
        }
        return instance;
    }

    /**
     * Expects status 1 with data, an array of groups that each hold a conf array of items with a
     * material object. A status other than 1 leaves the list empty and keeps the expiry. Any
     * exception, such as a time string that Integer.valueOf cannot parse, keeps the entries added
     * so far and writes expiry 0 so the next loadMusic fetches again.
     */
    void parseMusicJson(String json, Context context) {
        this.musicList.clear();
        try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.getInt("status") == 1) {
                JSONArray jarr = jobj.getJSONArray("data");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONArray array = jarr.getJSONObject(i).getJSONArray("conf");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject object = array.getJSONObject(j).getJSONObject("material");
                        MusicEntity musicEntity = new MusicEntity();
                        musicEntity.setId(optInt(object, "id"));
                        musicEntity.setAlbum(optString(object, "album"));
                        musicEntity.setName(optString(object, "name"));
                        musicEntity.setTime(Integer.valueOf(optString(object, "time")));
                        musicEntity.setUrl(optString(object, "data_url"));
                        // 33 marks server entries, and MusicFileCache passes fromNet true only for
                        // this type.
                        musicEntity.setType(33);
                        this.musicList.add(musicEntity);
                    }
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
        KeyValueCache.getInstance(context).put(context, "key_music_expires", 0L);
    }

    /**
     * Missing or JSON-null keys give an empty string.
     */
    private String optString(JSONObject json, String key) throws JSONException {
        if (json.isNull(key)) {
            return "";
        }
        return json.getString(key);
    }

    private String buildUrlStatusOne() {
        StringBuilder builder = new StringBuilder();
        // The host number is chosen at random from 1 to 5 on every call.
        builder.append("http://s").append(new Random().nextInt(5) + 1).append(".mediahub.example/Material_library/public/V1/DorvaTroPlus/getGroupAudio?statue=1");
        return builder.toString();
    }

    private String buildUrlStatusTwo() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://s").append(new Random().nextInt(5) + 1).append(".mediahub.example/Material_library/public/V1/DorvaTroPlus/getGroupAudio?statue=2");
        return builder.toString();
    }

    public void loadMusic(Context context) {
        String url;
        KeyValueCache cache = KeyValueCache.getInstance(context);
        // Registers under the same key the fetch fills, so fetched content goes through
        // MusicConfigCallback.onSuccess into parseMusicJson.
        cache.register("key_music_json", new MusicConfigCallback(this, cache, context));
        // useGroupOne starts false, so the statue=2 request is built unless the field is changed.
        if (this.useGroupOne) {
            url = buildUrlStatusOne();
        } else {
            url = buildUrlStatusTwo();
        }
        // When the list has expired or was never fetched, a fetch is requested and the expiry is
        // reset to one day. Otherwise the cached JSON is parsed on the calling thread.
        if (cache.isExpired(context, "key_music_expires")) {
            cache.fetch(url, cache.isValid(context, "key_music_expires") ? 1 : 0, "key_music_json");
            cache.put(context, "key_music_expires", DateUtils.DAY_IN_MILLIS);
            return;
        }
        parseMusicJson(cache.get("key_music_json"), context);
    }

    public void scanLocalMusic(Context context, MusicListCallback callback) {
        List<MusicEntity> entities = new ArrayList();
        // Each call scans into its own new list, which the callback later receives.
        TaskExecutors.getExecutor().execute(new LocalMusicScanner(this, context, entities, callback));
    }

    /**
     * Returns the live list, so callers see it cleared and refilled by each parse.
     */
    public List<MusicEntity> getMusicList() {
        return this.musicList;
    }
}
