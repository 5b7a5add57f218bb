/*
 * Runs different startup work depending on which process the application object is in. In the main
 * process it initialises mobile ads, Flurry and AnalyticsAgent, each inside its own try so a
 * thrown exception is printed rather than ending startup. In the ":SaveService" process it only
 * configures AudioNativeUtils. In every process it creates the notification channel on Android O
 * and later, loads the GPUImage native library and builds the image cache returned by
 * getImageCache. getBackInterstitialAd builds the back-navigation interstitial and starts its
 * loading on each call.
 */
package com.dorvatro.beauty.videoeditor.application;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.util.LruCache;

import base.app.analytics.sdk.core.AnalyticsAgent;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.dorvatro.beauty.videoeditor.ad.level.AdLevelConfig;
import com.dorvatro.beauty.videoeditor.ad.level.InterstitialLevel;
import com.dorvatro.beauty.videoeditor.model.CacheItem;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.aurona.audioutils.jninative.AudioNativeUtils;
import org.cynefen.slideshow.save.ConvertService;

public class VideoPlusApplication extends MultiDexApplication {

    /**
     * Null until onCreate has run; keyed by Integer.
     */
    private LruCache<Integer, CacheItem> imageCache;

    /**
     * Public and static; nothing in this class reads it.
     */
    public static boolean sEnabled = true;

    public LruCache<Integer, CacheItem> getImageCache() {
        return imageCache;
    }

    /**
     * Returns null when no level is configured. Otherwise the level has already started loading
     * before it is returned.
     */
    public InterstitialLevel getBackInterstitialAd() {
        // The level for key "BACK_INTER" comes from the shared AdLevelConfig instance.
        InterstitialLevel interstitialLevel = AdLevelConfig.getInstance().createInterstitialLevel("BACK_INTER");
        if (interstitialLevel != null) {
            interstitialLevel.loadInterstitial(this);
        }
        return interstitialLevel;
    }

    /**
     * @return 返回进程名
     */
    public static String getProcessName(Context cxt, int pid) {
        // Returns null if the activity service is unavailable, if the process list is null or if
        // no entry has this pid. In that case onCreate takes the non-main branch but matches no
        // ":SaveService" name, so neither ads nor audio configuration run.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return null;
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public void createNotificationChannel2() {
        // The channel id doubles as the channel's user-visible name; sound, vibration and badges
        // are all turned off.
        NotificationChannel channel = new NotificationChannel(ConvertService.channelId, ConvertService.channelId, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.setShowBadge(false);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this, android.os.Process.myPid());
        // The package name alone identifies the main process; any other name is compared with the
        // ":SaveService" suffix.
        if (!this.getPackageName().equals(processName)) {
            String packageName = this.getPackageName() + ":SaveService";
            if (packageName.equals(processName)) {
                AudioNativeUtils.initConfig(this);
            }
        } else {
            initAds();
            try {
                FlurryAgent.Builder builder = new FlurryAgent.Builder();
                builder.withLogEnabled(false);
                builder.build(this, "YOUR_FLURRY_API_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Flurry and analytics are in separate try blocks, so a failure in one does not skip
            // the other.
            try {
                if (isTestMode()) {
                    AnalyticsAgent.enableTestMode();
                    AnalyticsAgent.enableDebugLog();
                }
                AnalyticsAgent.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // NotificationChannel exists only from API 26, and createNotificationChannel2 has no check
        // of its own, so every caller must guard the call like this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2();
        }
        GPUImageNativeLibrary.initGpuNativeLibrary(this);
        // maxMemory is the maximum heap size in bytes, converted here to KB. For a 64 MB heap:
        // 65536 KB / 8 gives cacheSize 8192.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024L);
        final int cacheSize = memClass / 8;
        imageCache = new ImageCache(this, cacheSize);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Always false, so the test and debug modes of AnalyticsAgent are never enabled.
     */
    private boolean isTestMode() {
        return false;
    }

    private void initAds() {
        try {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
