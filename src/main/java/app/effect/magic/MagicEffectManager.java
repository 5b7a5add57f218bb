/*
 * Process-wide singleton that fetches the magic effect catalogue as JSON, keeps the parsed list
 * and publishes it through a LiveData. load() registers a ResponseCallback for "key_effect_json".
 * It then either fetches from one of five numbered hosts or, when the cache is fresh and holds
 * JSON, reparses the stored copy on the worker pool. parseMagics() runs off the main thread, swaps
 * in a new list and posts NotifyTask to the main thread, which sets the LiveData.
 */
package app.effect.magic;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynefen.lib.filter.gpu.magicfinger.magic.MagicRes;

import app.cache.KeyValueCache;
import app.net.download.TaskExecutors;

public class MagicEffectManager {
    private static volatile MagicEffectManager instance;
    /**
     * Replaced as a whole rather than changed in place, and volatile so the main-thread NotifyTask
     * sees the list a worker thread wrote.
     */
    volatile List<MagicRes> magics = new ArrayList<>();
    MutableLiveData<Object> liveData = new MutableLiveData<>();
    /**
     * Private and read only by load(); while false, load() picks the statue=2 list URL.
     */
    private boolean useRecommended = false;

    private MagicEffectManager() {
    }

    /**
     * A missing or JSON-null key maps to -1, so an absent "is_rec" counts as not recommended.
     */
    private int optInt(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? -1 : jsonObject.getInt(key);
    }

    /**
     * Expected shape:
     * {"status":1,"data":[{"conf":[{"is_rec":1,"material":{"icon","name","data_zip"}}]}]}; each
     * group's "conf" entries are walked in order.
     */
    void parseMagics(String jsonString, Context context) {
        List<MagicRes> parsed = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Any other status leaves the list empty without marking the cache expired.
            if (jsonObject.getInt("status") == 1) {
                JSONArray array = jsonObject.getJSONArray("data");
                int i = 0;
                while (i < array.length()) {
                    JSONArray array2 = array.getJSONObject(i).getJSONArray("conf");
                    int j = 0;
                    while (j < array2.length()) {
                        JSONObject object2 = array2.getJSONObject(j);
                        MagicRes magic = new MagicRes();
                        JSONObject magicJson = object2.getJSONObject("material");
                        magic.setIconPath(optString(magicJson, "icon"));
                        magic.setMagicName(optString(magicJson, "name"));
                        magic.zipPath = optString(magicJson, "data_zip");
                        magic.resType = 1;
                        // A MagicRes is built for every entry but kept only when is_rec is 1;
                        // entries with is_rec 1, 0 and null yield one item.
                        if (optInt(object2, "is_rec") == 1) {
                            parsed.add(magic);
                        }
                        j++;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An expiry of 0 makes the next load() fetch again; entries added before the failure
            // stay in the list.
            KeyValueCache.getInstance(context).put(context, "key_effect_expires", 0L);
        } catch (Throwable th) {
            th.printStackTrace();
            KeyValueCache.getInstance(context).put(context, "key_effect_expires", 0L);
        }
        // Reached after failures too, so observers are notified every time, possibly with an empty
        // or partial list.
        this.magics = parsed;
        TaskExecutors.MainThreadExecutor.getInstance().execute(new NotifyTask(this));
    }

    private String optString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? "" : jsonObject.getString(key);
    }

    public static MagicEffectManager getInstance() {
        if (instance == null) {
            synchronized (MagicEffectManager.class) {
                if (instance == null) {
                    instance = new MagicEffectManager();
                }
            }
        }
        return instance;
    }

    private String buildRecommendUrl() {
        // nextInt(5) + 1 gives a host number from 1 to 5, spreading requests over s1 to s5.
        return "http://s" + (new Random().nextInt(5) + 1) + ".fotoworks.example/Material_library/public/V1/DorvaTroPlus/getGroupMagic?statue=1";
    }

    private String buildListUrl() {
        return "http://s" + (new Random().nextInt(5) + 1) + ".fotoworks.example/Material_library/public/V1/DorvaTroPlus/getGroupMagic?statue=2";
    }

    public int size() {
        return this.magics != null ? this.magics.size() : 0;
    }

    public void load(Context context) {
        String url;
        KeyValueCache cache = KeyValueCache.getInstance(context);
        // Registered on every call, before the fetch decision, so a response reaches a callback
        // holding this call's context.
        cache.register("key_effect_json", new ResponseCallback(this, cache, context));
        if (this.useRecommended) {
            url = buildRecommendUrl();
        } else {
            url = buildListUrl();
        }
        // When expired, a fetch is issued and the expiry of 86400000 ms, one day, is written as
        // soon as fetch() returns rather than in the callback; onError() later resets it to 0.
        if (cache.isExpired(context, "key_effect_expires")) {
            if (cache.isValid(context, "key_effect_expires")) {
                cache.fetch(url, 1, "key_effect_json");
            } else {
                cache.fetch(url, 0, "key_effect_json");
            }
            cache.put(context, "key_effect_expires", 86400000L);
        } else if (cache.get("key_effect_json") == null) {
            cache.fetch(url, 0, "key_effect_json");
        } else {
            // Fresh cached JSON is parsed on the worker pool rather than the caller's thread.
            TaskExecutors.getExecutor().execute(new CachedParseTask(this, cache, context));
        }
    }

    public MutableLiveData<Object> getLiveData() {
        return this.liveData;
    }

    public List<MagicRes> getMagics() {
        return this.magics;
    }
}
