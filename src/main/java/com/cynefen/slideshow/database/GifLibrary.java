package com.cynefen.slideshow.database;

import android.app.Application;
import android.content.Context;

import app.sticker.GifStickerManager;
import app.sticker.GifStickerStore;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cynefen.lib.filter.gpu.gifsticker.GifGroupManager;
import org.cynefen.lib.filter.gpu.gifsticker.PlusGifRes;

/**
 * The GIF library: every GIF the app has, built in or from a downloaded sticker set. init also
 * starts the router that opens its screen ("/lib/gif_library_activity").
 */
public class GifLibrary {
    /** The route tables ARouter's compiler writes (this app's module is "app") and arouter-api's own. */
    private static final String[] ROUTE_CLASSES = {"Root$$arouterapi", "Providers$$arouterapi", "Root$$app", "Providers$$app"};

    public static void init(Context context) {
        // ARouter finds its route tables by scanning the APK's dex files unless its Gradle plugin has
        // put one register call per table into LogisticsCenter; these are those calls, made before
        // init so that init (which needs the interceptor service's route) finds them.
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : ROUTE_CLASSES) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init((Application) context.getApplicationContext());
    }

    /**
     * The built-in GIFs, then those of each sticker set that has been downloaded and unpacked.
     */
    public static List<PlusGifRes> getGifs(Context context) {
        List<PlusGifRes> gifs = new ArrayList<>();
        GifStickerStore store = new GifStickerStore(context);
        for (ArrayList<PlusGifRes> group : GifStickerManager.getInstance().getGifResList(context)) {
            if (group.get(0).getResType() == 1) {
                if (!store.isExtracted(group.get(0))) {
                    continue;
                }
                GifGroupManager.getInstance().loadGroup(group, context);
            }
            gifs.addAll(group.subList(1, group.size()));
        }
        return gifs;
    }
}
