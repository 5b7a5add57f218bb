/*
 * Static helpers that decide when a rate prompt may show and keep its counters in the
 * "video_plus_share" preference store. Every value is stored as a string and parsed back, falling
 * back to a default on a missing or unparsable value. Many getters also write that default when
 * the key is absent. Config-derived values use fixed defaults when the config is null: mode 1,
 * sample percent 100 and fallback mode 2. Daily counts use a rolling 24-hour window that
 * getTodayShow checks and resets.
 */
package com.dorvatro.beauty.videoeditor.rate;

import android.content.Context;
import android.text.TextUtils;

import org.galmerix.lib.util.PrefsHelper;

import java.util.Random;

public class RateStore {

    public static boolean isRateModeOne(Context context, RateConfig rateConfig) {
        return getRateMode(context, rateConfig) == 1;
    }

    public static boolean isRateModeTwo(Context context, RateConfig rateConfig) {
        return getRateMode(context, rateConfig) == 2;
    }

    /**
     * A null config gives mode 1, so isRateModeOne is then true and isRateModeTwo false.
     */
    public static long getRateMode(Context context, RateConfig rateConfig) {
        if (rateConfig != null) {
            return rateConfig.getRateMode();
        }
        return 1;
    }

    /**
     * Writes fallback mode plus one as the show interval, so a null config stores "3".
     */
    public static void setShowIntervalFromConfig(Context context, RateConfig rateConfig) {
        long fallbackMode = getFallbackMode(rateConfig);
        fallbackMode+=1;
        PrefsHelper.put(context, "video_plus_share", "vpsv_show_interval", fallbackMode + "");
    }

    /**
     * The draw runs from 1 to 100, so a percent p hits with chance p/100. A value of 30 hits on
     * draws 1 to 30, and 100 or more always hits.
     */
    public static Boolean isSampleHit(long samplePercent) {
        if (samplePercent > 0) {
            Random random = new Random();
            int nextInt = random.nextInt(100) + 1;
            return nextInt <= samplePercent;
        } else {
            return false;
        }
    }

    /**
     * A stored entry count of exactly 100 blocks the prompt outright. An unparsable value counts
     * as 0 and does not block, and only then does sampling decide.
     */
    public static boolean shouldShowByPercent(Context context, RateConfig rateConfig) {
        boolean showRate = true;
        String pic_into_num = PrefsHelper.get(context, "video_plus_share", "video_plus_share_into_num");
        if (!TextUtils.isEmpty(pic_into_num)) {
            int into_num = 0;
            try {
                into_num = Integer.parseInt(pic_into_num);
            } catch (Exception e) {
            }
            if (into_num == 100) {
                showRate = false;
            }
        }

        if (showRate) {
            long percent = getSamplePercent(rateConfig);
            showRate = isSampleHit(percent);
        }

        return showRate;
    }

    public static long getSamplePercent(RateConfig rateConfig) {
        if (rateConfig != null) {
            return rateConfig.getSamplePercent();
        }
        return 100;
    }

    /**
     * When the start time is missing it is stored as now, but the local value stays 0. The 24-hour
     * check below therefore resets both keys on the first call, and the same happens for an
     * unparsable time.
     */
    public static int getTodayShow(Context context) {
        long lastTime = 0L;
        String lastTimeStr = PrefsHelper.get(context, "video_plus_share", "vpsv_last_show_time");
        if (!TextUtils.isEmpty(lastTimeStr)) {
            try {
                lastTime = Long.parseLong(lastTimeStr);
            } catch (Exception e) {
            }
        } else {
            PrefsHelper.put(context, "video_plus_share", "vpsv_last_show_time", System.currentTimeMillis() + "");
        }

        long todayShow = 0L;
        String todayShowStr = PrefsHelper.get(context, "video_plus_share", "vpsv_today_show");

        if (!TextUtils.isEmpty(todayShowStr)) {
            try {
                todayShow = Long.parseLong(todayShowStr);
            } catch (Exception e) {

            }
        } else {
            PrefsHelper.put(context, "video_plus_share", "vpsv_today_show", todayShow + "");
        }

        // The window is 86,400,000 ms from its start, not a calendar day. With a start at T, a
        // call at T+25h resets the count and returns 0.
        if ((System.currentTimeMillis() - lastTime) > 1000 * 60 * 60 * 24) {
            // more than a day passed: restart the daily count
            lastTime = System.currentTimeMillis();
            PrefsHelper.put(context, "video_plus_share", "vpsv_last_show_time", lastTime + "");
            todayShow = 0L;
            PrefsHelper.put(context, "video_plus_share", "vpsv_today_show", todayShow + "");
        }
        return (int) todayShow;
    }

    /**
     * Returns -1 when no limit is stored or it cannot be parsed; nothing is written here.
     */
    public static long getMaxTimesPerDay(Context context) {
        long maxTimesPerDay = -1L;
        String maxTimesPerDayStr = PrefsHelper.get(context, "video_plus_share", "vpsv_rate_max_times_per_day");

        if (!TextUtils.isEmpty(maxTimesPerDayStr)) {
            try {
                maxTimesPerDay = Long.parseLong(maxTimesPerDayStr);
            } catch (Exception e) {
            }
        }

        return maxTimesPerDay;
    }

    public static void setMaxTimesPerDay(Context context, String vpsv_rate_max_times_per_day) {
        PrefsHelper.put(context, "video_plus_share", "vpsv_rate_max_times_per_day", vpsv_rate_max_times_per_day);
    }

    /**
     * A missing key is created as "0". An unparsable value returns 0 but stays stored as is.
     */
    public static long getTotalShow(Context context) {
        long totalShow = 0L;
        String totalShowStr = PrefsHelper.get(context, "video_plus_share", "vpsv_total_show");
        if (!TextUtils.isEmpty(totalShowStr)) {
            try {
                totalShow = Long.parseLong(totalShowStr);
            } catch (Exception e) {
            }
        } else {
            PrefsHelper.put(context, "video_plus_share", "vpsv_total_show", totalShow + "");
        }
        return totalShow;
    }

    public static long getShowInterval(Context context) {
        long showInterval = 0L;
        String showInterValStr = PrefsHelper.get(context, "video_plus_share", "vpsv_show_interval");
        if (!TextUtils.isEmpty(showInterValStr)) {
            try {
                showInterval = Long.parseLong(showInterValStr);
            } catch (Exception e) {

            }
        } else {
            PrefsHelper.put(context, "video_plus_share", "vpsv_show_interval", showInterval + "");
        }
        return showInterval;
    }

    public static long getFallbackMode(RateConfig rateConfig) {
        if (rateConfig != null) {
            return rateConfig.getFallbackMode();
        }
        return 2;
    }

    /**
     * Does not check the 24-hour window, so a stale count is reset only when getTodayShow runs.
     */
    public static void incrementTodayShow(Context context) {
        long todayShow = 0L;
        String todayShowStr = PrefsHelper.get(context, "video_plus_share", "vpsv_today_show");
        if (!TextUtils.isEmpty(todayShowStr)) {
            try {
                todayShow = Long.parseLong(todayShowStr);
            } catch (Exception e) {
            }
        }
        PrefsHelper.put(context, "video_plus_share", "vpsv_today_show", (todayShow + 1) + "");
    }

    public static void incrementTotalShow(Context context) {
        long totalShow = getTotalShow(context);
        PrefsHelper.put(context, "video_plus_share", "vpsv_total_show", (totalShow + 1) + "");
    }

    /**
     * A stored "0" still means no earlier entry; only a parsed value above zero counts.
     */
    public static boolean hasUserEnteredBefore(Context context) {
        long enterCount = 0L;
        String enterCountStr = PrefsHelper.get(context, "video_plus_share", "vpsv_user_enter_cnt");
        if (!TextUtils.isEmpty(enterCountStr)) {
            try {
                enterCount = Long.parseLong(enterCountStr);
            } catch (Exception e) {

            }
            return enterCount > 0;
        }
        return false;
    }

    /**
     * Stored values of 1 or more are left alone, and an unparsable one is replaced by "1".
     * hasUserEnteredBefore therefore turns true only after the second call.
     */
    public static void markUserEntered(Context context) {
        String vpsv_user_enter_cnt = PrefsHelper.get(context, "video_plus_share", "vpsv_user_enter_cnt");
        // first entry stores "0", a later one "1"
        String enterCount = "0";
        if (!TextUtils.isEmpty(vpsv_user_enter_cnt)) {
            long l = 0;
            try {
                l = Long.parseLong(vpsv_user_enter_cnt);
            } catch (Exception e) {

            }
            if (l >= 1) {
                return;
            }
            enterCount = "1";
        }
        PrefsHelper.put(context, "video_plus_share", "vpsv_user_enter_cnt", enterCount);
    }


    /**
     * True resets the interval to "0"; false adds one, so "3" becomes "4", and a missing key
     * becomes "0" and then "1".
     */
    public static void advanceShowInterval(Context context, boolean isCurrentAdCnt) {
        String interval = isCurrentAdCnt ? "0" : (getShowInterval(context) + 1) + "";
        PrefsHelper.put(context, "video_plus_share", "vpsv_show_interval", interval + "");
    }

    /**
     * Defaults to 1 when the key is missing or unparsable.
     */
    public static int getRateEnterCount(Context context) {
        int rateEnterCount = 1;
        String enterCountStr = PrefsHelper.get(context, "video_plus_share", "vpsv_rate_enter_count");
        if (!TextUtils.isEmpty(enterCountStr)) {
            try {
                rateEnterCount = Integer.parseInt(enterCountStr);
            } catch (Exception e) {
                rateEnterCount = 1;
            }
        }
        return rateEnterCount;
    }


    public static void setRateEnterCount(Context context, int rateEnterCount) {
        try {
            PrefsHelper.put(context, "video_plus_share", "vpsv_rate_enter_count", rateEnterCount + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context or empty JSON is ignored and keeps any previously saved JSON.
     */
    public static void saveRateJson(Context mContext, String jsonStr) {
        if (mContext != null && !TextUtils.isEmpty(jsonStr)) {
            PrefsHelper.put(mContext, "video_plus_share", "rate_json", jsonStr);
        }
    }

    public static String getRateJson(Context context) {
        return PrefsHelper.get(context, "video_plus_share", "rate_json");
    }

}
