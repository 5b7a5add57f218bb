package com.dorvatro.beauty.videoeditor.rate;

import android.app.Activity;
import android.content.Context;

import com.dorvatro.beauty.videoeditor.animation.IntentHelper;

/**
 * Decides after a save whether to show the rate prompt (ShareDialog): never in the first session,
 * never after the user rated or shared, at most the day's allowance, only for the sampled share
 * of users, and in rate mode 2 only once in every fallbackMode + 1 saves. force skips the checks.
 */
public class ShareLauncher {
    private final boolean force;

    public ShareLauncher(boolean force) {
        this.force = force;
    }

    public void launch(Activity activity) {
        if (activity == null || activity.isFinishing() || !(force || shouldShow(activity))) {
            return;
        }
        new ShareDialog(activity).show();
        RateStore.incrementTodayShow(activity);
        RateStore.incrementTotalShow(activity);
    }

    static boolean shouldShow(Context context) {
        RateConfig config = RateConfig.parse(RateStore.getRateJson(context));
        if (!RateStore.hasUserEnteredBefore(context)) {
            return false;
        }
        long maxPerDay = RateStore.getMaxTimesPerDay(context);
        if (maxPerDay >= 0 && RateStore.getTodayShow(context) >= maxPerDay) {
            return false;
        }
        if (!RateStore.shouldShowByPercent(context, config)) {
            return false;
        }
        if (!RateStore.isRateModeTwo(context, config)) {
            return true;
        }
        // Mode 2 counts the saves since the last prompt; the first count starts full, so the
        // first save after the switch prompts.
        int enterCount = RateStore.getRateEnterCount(context);
        if (enterCount == 1) {
            RateStore.setShowIntervalFromConfig(context, config);
        }
        RateStore.setRateEnterCount(context, enterCount + 1);
        boolean due = RateStore.getShowInterval(context) >= RateStore.getFallbackMode(config);
        RateStore.advanceShowInterval(context, due);
        return due;
    }

    /** Offers the app itself to share. */
    public static void share(Activity activity) {
        IntentHelper.shareApp(activity, "Share with");
    }
}
