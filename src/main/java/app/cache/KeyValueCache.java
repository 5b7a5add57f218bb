package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.galmerix.lib.file.TextFileReader;
import org.galmerix.lib.net.AsyncHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Net JSON cache: fetches a URL, keeps the body under a key (in memory and in files/net_json/),
 * and keeps per-key expiry times (absolute ms) in prefs. put(key, 0) expires the key now.
 */
public class KeyValueCache {
    private static KeyValueCache instance;
    final Map<String, CacheCallback> callbacks = new HashMap<>();
    private final Map<String, String> values = new HashMap<>();
    private final File dir;

    public interface CacheCallback {
        void onError();

        void onSuccess(String json);
    }

    private KeyValueCache(Context context) {
        dir = new File(context.getFilesDir(), "net_json");
        dir.mkdirs();
    }

    public static synchronized KeyValueCache getInstance(Context context) {
        if (instance == null) {
            instance = new KeyValueCache(context.getApplicationContext());
        }
        return instance;
    }

    /** The callback gets the result of the next fetch for this key. */
    public void register(String key, CacheCallback callback) {
        callbacks.put(key, callback);
    }

    /** mode 0 stores the body, mode 1 appends it to what is stored. */
    public void fetch(String url, int mode, String key) {
        AsyncHttpRequest.get(url, new CacheWriteCallback(this, key, mode));
    }

    public synchronized String get(String key) {
        if (!values.containsKey(key)) {
            values.put(key, read(new File(dir, FileCache.hashKey(key))));
        }
        return values.get(key);
    }

    public synchronized void save(String key, String json) {
        values.put(key, json);
        write(key, json, false);
    }

    public synchronized void saveAppend(String key, String json) {
        String old = get(key);
        values.put(key, old == null ? json : old + json);
        write(key, json, true);
    }

    public void put(Context context, String key, long ttlMs) {
        prefs(context).edit().putLong(key, ttlMs == 0 ? 0 : System.currentTimeMillis() + ttlMs).commit();
    }

    /** True when the key was never set, was expired with put(key, 0), or its time has passed. */
    public boolean isExpired(Context context, String key) {
        return System.currentTimeMillis() >= prefs(context).getLong(key, 0);
    }

    public boolean isValid(Context context, String key) {
        return !isExpired(context, key);
    }

    public synchronized void release() {
        callbacks.clear();
        values.clear();
        synchronized (KeyValueCache.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("net_json_cache", Context.MODE_PRIVATE);
    }

    private static String read(File file) {
        return new TextFileReader(null).read(file.getPath());
    }

    private void write(String key, String json, boolean append) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, FileCache.hashKey(key)), append)) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
