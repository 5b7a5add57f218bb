/*
 * Keeps a list of native ad managers and rotates which one is visible, using a Handler to post
 * NativeLoopTask. A rate configuration, read at construction from preferences or from a file on
 * external storage, is combined with one random roll from 0 to 99 to decide which managers are
 * enabled. startLoop picks a delay and posts the task; the task shows the next enabled, loaded
 * manager and calls startLoop again until a stop condition holds. When looping is off and the fb
 * view has loaded, loadNextAd shows one ad directly instead.
 */
package org.galmerix.view;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.galmerix.lib.util.LogUtil;
import org.galmerix.lib.util.PrefsHelper;
import org.galmerix.libnativemanager.NativeManagerInterface;
import org.galmerix.libnativemanager.R$id;
import org.galmerix.libnativemanager.R$layout;
import org.galmerix.libnativemanager.rate.AdRateItem;

public class BM_view_native_layout extends RelativeLayout {

    private FrameLayout container;
    List<NativeManagerInterface> adManagers = new ArrayList<NativeManagerInterface>();
    LoopListener listener;

    /**
     * Preferred manager: when it is set and loaded, it gets the longer delay and loadNextAd shows
     * it first.
     */
    BM_view_fb_native_view fbNativeView;
    /**
     * Manager for the next tick; NativeLoopTask moves it along the next-manager chain after each
     * show, and loadNextAd resets it to fbNativeView.
     */
    NativeManagerInterface currentManager;
    boolean loopStopped = false;


    String tag = "view_native_layout";

    Handler handler = new Handler();
    int loopDelay = 10000;
    boolean loopScheduled = false;
    /**
     * Counts reschedules made while no enabled ad is visible; NativeLoopTask stops at 100, and
     * loadRateInfo resets the count.
     */
    int retryCount = 0;

    Runnable loopTask = new NativeLoopTask(this);

    /**
     * Set by startLoop when any enabled manager is visible; NativeLoopTask reads it to decide
     * whether to retry or stop.
     */
    boolean hasVisibleAd = false;


    private int loopDelayNormal = 10000;
    private int loopDelayFb = 15000;
    private Context context;
    /**
     * When false and the fb view has loaded, startLoop calls loadNextAd instead of posting, and
     * NativeLoopTask stops once an ad is visible.
     */
    boolean isLoop = true;


    private boolean bigImageLightShow = false;


    /**
     * Rates for the page chosen by loadRateInfo; this default instance stays if no configuration
     * is found.
     */
    AdRateItem adRateItem = new AdRateItem();
    /**
     * Drawn once per loadRateInfo call in the range 0 to 99, so every enabled check until the next
     * call uses the same draw.
     */
    int randomRoll = 0;


    public BM_view_native_layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public BM_view_native_layout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initViews();
    }


    /**
     * Inflates the container layout, resets the manager list and loop flags, then loads the
     * HOMETOP rates; a failure while loading the rates is logged so that construction still
     * completes.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R$layout.bm_view_home_native_layout,
                this, true);

        container = (FrameLayout) findViewById(R$id.native_layout);
        adManagers.clear();
        isLoop = true;
        loopStopped = false;
        try {
            loadRateInfo(NativeManagerInterface.AdType.HOMETOP);


        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }


    }


    /**
     * With the default values, a loaded or current fb view gives a 15000 ms delay and any other
     * case gives 10000 ms; if no enabled manager is visible, the delay drops to 500 ms. The task
     * is posted when looping is on or the fb view is missing or not loaded; otherwise loadNextAd
     * runs once and nothing is posted.
     */
    public void startLoop() {
        try {
            if (fbNativeView != null && (fbNativeView.getIsSuccess() || currentManager == fbNativeView)) {
                loopDelay = loopDelayFb;
            } else {
                loopDelay = loopDelayNormal;
            }

            hasVisibleAd = false;
            for (int i = 0; i < adManagers.size(); i++) {
                if (isAdEnabled(adManagers.get(i))) {
                    if (adManagers.get(i).getIsShow()) {
                        hasVisibleAd = true;
                    }
                }
            }

            if (!hasVisibleAd) {
                loopDelay = 500;
            }
            if (isLoop || fbNativeView == null || !fbNativeView.getIsSuccess()) {
                loopScheduled = true;
                handler.postDelayed(loopTask, loopDelay);
            } else {
                loadNextAd();
            }

        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }
    }

    /**
     * Shows one loaded ad without the rate check that NativeLoopTask applies. It shows the loaded
     * fb view if there is one; otherwise it shows the first loaded manager reached along the chain
     * from currentManager. Resetting currentManager to fbNativeView afterwards means the next call
     * starts from the fb view, or from the first manager if fbNativeView is null.
     */
    private void loadNextAd() {

        int i = 0;
        // Removes null entries in place; the index advances only when nothing is removed, so [a,
        // null, null, b] becomes [a, b].
        while (i < adManagers.size()) {
            if (adManagers.get(i) == null) {
                adManagers.remove(i);
            } else {
                i++;
            }
        }
        if (adManagers.size() <= 0) {
            return;
        }
        if (currentManager == null) {
            currentManager = fbNativeView == null ? adManagers.get(0) : fbNativeView;
        }
        boolean hasSuccess = false;
        for (int j = 0; j < adManagers.size(); j++) {
            if (adManagers.get(j) != null && adManagers.get(j).getIsSuccess()) {
                hasSuccess = true;
            }
        }
        // With no loaded manager, nothing is hidden or shown and the listener is not called.
        if (!hasSuccess) {
        } else {
            if (listener != null) {
                listener.onLoopTick();
            }
            if (fbNativeView != null && fbNativeView.getIsSuccess()) {
                currentManager = fbNativeView;
            } else {
                // The chain from currentManager must reach a loaded manager, because a null link
                // throws here.
                while (!currentManager.getIsSuccess()) {
                    currentManager = currentManager.getNextButtonAdManager();
                }
            }
            for (int m = 0; m < adManagers.size(); m++) {
                adManagers.get(m).hideAd();
            }
            currentManager.showAd();
            currentManager = fbNativeView;
        }
    }


    /**
     * 读取广告比例配置，并选出与该广告位置对应的一项
     */
    public void loadRateInfo(NativeManagerInterface.AdType type) {

        // Preferences are read first; the external-storage file is read only when the preference
        // is null.
        String rate_info_json = PrefsHelper.get(getContext(), "ad_rate_info", "rate_info_json");
        retryCount = 0;
        try {
            if (rate_info_json == null) {
                try {
                    // mkdirs creates a directory named rate_info_json, and the file with the same
                    // name inside it is read.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/." + context.getPackageName() + "/rate_info_json");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String localPath = file.getPath() + "/rate_info_json";
                    org.galmerix.lib.file.TextFileReader fileReader = new org.galmerix.lib.file.TextFileReader(context);
                    rate_info_json = fileReader.read(localPath);
                } catch (Exception e) {
                    LogUtil.error(tag, e.toString());
                } catch (Throwable e) {
                    LogUtil.error(tag, e.toString());
                }
            }
            Random rand = new Random();
            // The roll is drawn before the configuration checks, so a new roll is kept even when
            // this method returns with adRateItem unchanged.
            randomRoll = rand.nextInt(100);
            List<AdRateItem> ratList = null;
            if (rate_info_json != null && rate_info_json.length() >= 5) {
                JSONObject jsonObject = new JSONObject(rate_info_json);
                ratList = AdRateItem.parseList(jsonObject);
            }
            if (ratList == null || ratList.size() < 1) {
                return;
            }
            // The first item is the fallback, and since the loop never breaks, the last item
            // matching the page wins. BANNER and CHARGE both map to MainPage, and SHARE and SAVE
            // both map to SharePage.
            adRateItem = ratList.get(0);
            for (AdRateItem item : ratList) {
                if (type == NativeManagerInterface.AdType.HOMETOP && item.getPage() == AdRateItem.AdPage.HomeTop
                        || type == NativeManagerInterface.AdType.EXIT && item.getPage() == AdRateItem.AdPage.ExitApp
                        || type == NativeManagerInterface.AdType.SHARE && item.getPage() == AdRateItem.AdPage.SharePage
                        || type == NativeManagerInterface.AdType.BANNER && item.getPage() == AdRateItem.AdPage.MainPage
                        || type == NativeManagerInterface.AdType.CHARGE && item.getPage() == AdRateItem.AdPage.MainPage
                        || type == NativeManagerInterface.AdType.SAVE && item.getPage() == AdRateItem.AdPage.SharePage
                        ) {
                    adRateItem = item;
                }
            }
            LogUtil.info("view_native_layout","getYeahmobRate2:"+adRateItem.getYeahmobiRate());
        } catch (JSONException e) {
            LogUtil.error(tag, e.toString());
        } catch (Exception e) {
            LogUtil.error(tag, e.toString());
        } catch (Throwable e) {
            LogUtil.error(tag, e.toString());
        }

    }


    /**
     * Compares randomRoll with the rate for the manager's class-name string, inclusively: a rate
     * of 30 passes rolls 0 to 30, which is 31 of the 100 values, and a rate of 0 still passes a
     * roll of 0. A null manager, a null name or an unknown name is disabled.
     */
    public boolean isAdEnabled(NativeManagerInterface manager) {
        if (manager == null) {
            return false;
        }
        if (manager.getClassName() == null) {
            return false;
        }
        if (manager.getClassName().equals("view_fb_native_view")) {
            if (randomRoll <= adRateItem.getFbRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_dap_native_view")) {
            if (randomRoll <= adRateItem.getDapRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_kika_native_view")) {
            if (randomRoll <= adRateItem.getKikaRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_batmobi_native_view")) {
            if (randomRoll <= adRateItem.getBatmobiRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_pingstart_native_view")) {
            if (randomRoll <= adRateItem.getPingstartRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_altamob_native_view")) {
            if (randomRoll <= adRateItem.getAltamobRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_mobjoy_native_view")) {
            if (randomRoll <= adRateItem.getMobjoyRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_pubnative_native_view")) {
            if (randomRoll <= adRateItem.getPubnativeRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_mobvista_native_view")) {
            if (randomRoll <= adRateItem.getMobvistaRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_yeahmobi_native_view")) {
            if (randomRoll <= adRateItem.getYeahmobiRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_mobpower_native_view")) {
            if (randomRoll <= adRateItem.getMobpowerRate()) {
                return true;
            }
        } else if (manager.getClassName().equals("view_self_native_view")) {
            if (randomRoll <= adRateItem.getSelfRate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first manager whose view is VISIBLE, or null if none is; every manager must be a
     * View, otherwise the cast throws.
     */
    public NativeManagerInterface getVisiableInterface() {
        for (NativeManagerInterface manager : adManagers) {
            View childView = (View) manager;
            if (childView.getVisibility() == VISIBLE) {
                return manager;
            }

        }
        return null;
    }

    public AdRateItem getAdRateItem() {
        return adRateItem;
    }

    public void setIsLoop(boolean b) {
        isLoop = b;
    }


    public void setNatvieAdManagerlayoutInterface(LoopListener listener) {
        this.listener = listener;

    }


    /**
     * Both delay setters take effect the next time startLoop computes a delay; they do not change
     * a task that is already posted.
     */
    public void setNatvieLoopDelayed(int delayed) {
        loopDelayNormal = delayed;

    }

    public void setFbLoopDelayed(int delayed) {
        loopDelayFb = delayed;

    }


    /**
     * Called on each tick that finds a loaded manager, before the views are hidden and the next
     * one is shown.
     */
    public interface LoopListener {
        void onLoopTick();
    }



    public NativeManagerInterface getCurrentNatvieManagerInterface() {
        return currentManager;
    }


    /**
     * Only the managers in the list when this is called receive the flag.
     */
    public void setBigImageLightShow(boolean b) {
        bigImageLightShow = b;
        if (adManagers == null || adManagers.size() <= 0) {
            return;
        }
        for (int i = 0; i < adManagers.size(); i++) {
            adManagers.get(i).setBigImageLightShow(bigImageLightShow);
        }

    }


}
