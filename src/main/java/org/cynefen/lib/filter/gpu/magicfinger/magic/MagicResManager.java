package org.cynefen.lib.filter.gpu.magicfinger.magic;

import android.content.Context;

import app.effect.magic.MagicEffectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic bar's magics: the built-in ones (resType 0, icons and tips in assets) and the online
 * ones of the material store (resType 1).
 */
public class MagicResManager {
    private static MagicResManager instance;

    public static synchronized MagicResManager getInstance(Context context) {
        if (instance == null) {
            instance = new MagicResManager();
        }
        MagicFingerManager.init(context);
        return instance;
    }

    /**
     * The built-in magics, as MagicFingerManager read them from the assets; the bar lists them
     * before the store's (or its retry row while the store is empty).
     */
    public List<MagicRes> getResList() {
        return MagicFingerManager.getResList();
    }

    /**
     * Hands the store's magics, as loaded at start, to the listener.
     */
    public void loadOnlineRes(MagicConfigLoader.OnResLoadedListener listener) {
        if (listener != null) {
            listener.onResLoaded(new ArrayList<>(MagicEffectManager.getInstance().getMagics()));
        }
    }
}
