package slideshow.theme.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a JSON file (from the assets or the disk) into an object of the given class; null when it
 * is missing or not that JSON.
 */
public class JsonConfigLoader {
    public static <T> T load(Context context, String path, boolean fromAssets, Class<T> type) {
        try (InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path)) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type);
        } catch (Exception e) {
            return null;
        }
    }
}
