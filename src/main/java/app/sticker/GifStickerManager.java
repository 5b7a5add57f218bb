/*
 * Singleton holding the recommended online GIF sticker sets and grouping them with the built-in
 * asset stickers. load registers a GifJsonCallback under "key_gif_json". When the expiry record
 * says so, it fetches the group list from one of five numbered hosts; otherwise it parses the
 * cached JSON on the shared executor. Both paths end in parseGifs, which replaces gifs with a new
 * list. getGifResList copies that list and appends the groups read from assets.
 */
package app.sticker;

import android.content.Context;

import app.cache.KeyValueCache;
import app.net.download.TaskExecutors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

public class GifStickerManager {
    /**
     * Assigned a whole new list in parseGifs rather than changed in place. Because the field is
     * volatile, other threads see the latest assigned list.
     */
    private volatile List<PlusGifRes> gifs = new ArrayList<>();
    /**
     * When true, load uses the statue=1 URL; otherwise it uses statue=2.
     */
    private boolean useFirstGroup = false;
    private static volatile GifStickerManager instance;

    private GifStickerManager() {

    }

    /**
     * A missing or JSON-null field maps to -1. A present value that is not numeric still throws.
     */
    private int optInt(JSONObject jsonObject, String name) throws JSONException {
        if (jsonObject.isNull(name)) {
            return -1;
        } else {
            return jsonObject.getInt(name);
        }
    }


    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static GifStickerManager getInstance() {
        if (instance == null) {
            synchronized (GifStickerManager.class) {
                if (instance == null) {
                    instance = new GifStickerManager();
                }
            }
        }
        return instance;
    }

    // On a parse failure the cache expiry is reset so the list is fetched again
    void parseGifs(String jsonStr, Context context) {
        List<PlusGifRes> parsed = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(jsonStr);
            // Any status other than 1 leaves parsed empty. This still replaces gifs and is not
            // treated as a failure.
            if (responseObject.getInt("status") == 1) {
                JSONArray dataObject = responseObject.getJSONArray("data");
                for (int i = 0; i < dataObject.length(); i++) {
                    JSONArray confArray = dataObject.getJSONObject(i).getJSONArray("conf");
                    for (int j = 0; j < confArray.length(); j++) {
                        JSONObject confObject = confArray.getJSONObject(j);
                        PlusGifRes res = new PlusGifRes();
                        // 解析素材
                        JSONObject materialObject = confObject.getJSONObject("material");
                        res.setIconPath(optString(materialObject, "icon"));
                        res.setName(optString(materialObject, "name"));
                        res.setZipUrl(optString(materialObject, "data_zip"));
                        res.setResType(1);
                        // Only entries with is_rec equal to 1 are kept. A missing is_rec reads as
                        // -1, so the entry is dropped.
                        if (optInt(confObject, "is_rec") == 1) {
                            parsed.add(res);
                        }
                    }
                }
            }
            gifs = parsed;
            return;
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // On failure, entries parsed before the bad one are kept. For example, a third conf
        // without material leaves the first two in gifs.
        gifs = parsed;
        KeyValueCache.getInstance(context).put(context, "key_gif_expires", 0);
    }

    /**
     * A missing or JSON-null field becomes the empty string.
     */
    private String optString(JSONObject jsonObject, String name) throws JSONException {
        if (jsonObject.isNull(name)) {
            return "";
        } else {
            return jsonObject.getString(name);
        }
    }

    private String buildGroupUrl1() {
        Random random = new Random();
        // nextInt(5) + 1 yields 1 to 5, choosing host s1 to s5.
        int randomNum = random.nextInt(5) + 1;
        return "http://s" +
                randomNum +
                ".mediastudio.example/Material_library/public/V1/DorvaTroPlus/getGroupGif?statue=1";
    }


    private String buildGroupUrl2() {
        Random random = new Random();
        int randomNum = random.nextInt(5) + 1;
        return "http://s" +
                randomNum +
                ".mediastudio.example/Material_library/public/V1/DorvaTroPlus/getGroupGif?statue=2";
    }

    public void load(Context context) {
        KeyValueCache cache = KeyValueCache.getInstance(context);
        // Registered before any fetch so the network result can find this callback under
        // "key_gif_json".
        cache.register("key_gif_json", new GifJsonCallback(this, cache, context));

        String url;
        if (useFirstGroup) {
            url = buildGroupUrl1();
        } else {
            url = buildGroupUrl2();
        }

        // When expired, fetches in mode 1 if the expiry record is still valid and in mode 0
        // otherwise. It then immediately stores 86400000 ms, which is 24 hours. A later error
        // zeroes that value again through GifJsonCallback.
        if (cache.isExpired(context, "key_gif_expires")) {
            cache.fetch(url, (cache.isValid(context, "key_gif_expires") ? 1 : 0), "key_gif_json");
            cache.put(context, "key_gif_expires", 86400000L);
        } else {
            TaskExecutors.getExecutor().execute(new LoadCachedGifTask(this, cache, context));
        }
    }

    public List<PlusGifRes> getGifs() {
        return gifs;
    }

    /**
     * One group per online sticker set (its header entry is the set itself), then the built-in groups
     * (assets/gifsticker/GROUP/: icon.png heads the group, then its GIFs).
     */
    public List<ArrayList<PlusGifRes>> getGifResList(Context context) {
        List<ArrayList<PlusGifRes>> groups = new ArrayList<>();
        // Iterates a snapshot, so a concurrent parseGifs swapping the list does not affect this
        // pass. Each online set becomes a one-item group.
        for (PlusGifRes res : new ArrayList<>(gifs)) {
            ArrayList<PlusGifRes> group = new ArrayList<>();
            group.add(res);
            groups.add(group);
        }
        try {
            // Folder names only (some asset managers also list the files inside them).
            Set<String> names = new TreeSet<>();
            for (String name : context.getAssets().list("gifsticker")) {
                // For example, "cats/a.gif" becomes "cats". The TreeSet removes duplicates and
                // sorts the names alphabetically.
                names.add(name.split("/")[0]);
            }
            for (String name : names) {
                ArrayList<PlusGifRes> group = new ArrayList<>();
                // The icon entry is added even if icon.png does not exist.
                group.add(builtIn(name, "gifsticker/" + name + "/icon.png"));
                for (String file : context.getAssets().list("gifsticker/" + name)) {
                    if (file.endsWith(".gif")) {
                        // Strips the 4-character ".gif" suffix, so "wave.gif" is named "wave". The
                        // match is case-sensitive, so ".GIF" files are skipped.
                        group.add(builtIn(file.substring(0, file.length() - 4), "gifsticker/" + name + "/" + file));
                    }
                }
                groups.add(group);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Built-in entries use resType 0 and the asset path for both icon and data, while online
     * entries use 1.
     */
    private static PlusGifRes builtIn(String name, String assetPath) {
        PlusGifRes res = new PlusGifRes();
        res.setName(name);
        res.setIconPath(assetPath);
        res.setDataPath(assetPath);
        res.setResType(0);
        return res;
    }
}
