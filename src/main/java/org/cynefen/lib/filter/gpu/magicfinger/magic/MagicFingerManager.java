package org.cynefen.lib.filter.gpu.magicfinger.magic;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.cynefen.lib.filter.gpu.magicfinger.model.MagicBean;

/**
 * The built-in magics: every assets/magic/NAME/config.json, read once at start, for the finger bar
 * and, as resType-0 MagicRes with icon paths inside the assets (MagicOpAdapter adds the asset
 * root), for the magic bars.
 */
public class MagicFingerManager {
    private static final List<MagicBean> MAGICS = new ArrayList<>();
    private static final List<MagicRes> RES_LIST = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (!MAGICS.isEmpty()) {
            return;
        }
        try {
            // Folder names only (some asset managers also list the files inside them).
            Set<String> names = new TreeSet<>();
            for (String name : context.getAssets().list("magic")) {
                names.add(name.split("/")[0]);
            }
            for (String name : names) {
                MagicBean bean = MagicBean.loadConfig(context, "file:///android_asset/", "magic/" + name + "/", "config.json");
                if (bean != null) {
                    MAGICS.add(bean);
                    RES_LIST.add(MagicBean.loadConfig(context, "", "magic/" + name + "/", "config.json", new MagicRes()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static synchronized List<MagicBean> getMagics() {
        return new ArrayList<>(MAGICS);
    }

    public static synchronized List<MagicRes> getResList() {
        return new ArrayList<>(RES_LIST);
    }
}
