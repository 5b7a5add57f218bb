package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The themes listed in the asset theme/themes.json: each has a name (its title is the string of
 * that name), a card colour, the lengths of its start and end parts (ms), how many pictures its
 * cards frame, an optional song and whether it is locked.
 */
public class ThemeManager {
    private final List<ThemeItem> items = new ArrayList<>();

    public ThemeManager(Context context) {
        try (InputStream in = context.getAssets().open("theme/themes.json")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            JSONArray list = new JSONArray(text.toString("UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                ThemeItem item = new ThemeItem();
                item.name = json.getString("name");
                item.titleResId = context.getResources().getIdentifier(item.name, "string", context.getPackageName());
                item.color = Color.parseColor(json.optString("color", "#FF000000"));
                item.startImageCount = json.optInt("images");
                item.introDuration = json.optInt("intro");
                item.bodyDuration = json.optInt("body");
                item.outroDuration = json.optInt("outro");
                item.tailDuration = json.optInt("tail");
                item.hasStartPart = item.introDuration + item.bodyDuration > 0;
                item.hasEndPart = item.outroDuration + item.tailDuration > 0;
                item.musicPath = json.optString("music", null);
                item.locked = json.optBoolean("locked");
                items.add(item);
            }
        } catch (Exception e) {
            Log.e("ThemeManager", "cannot read the themes", e);
        }
    }

    public int getCount() {
        return items.size();
    }

    /** The theme at index, or null when there is none there. */
    public ThemeItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
