/*
 * Turns AdmobNaitveAd load results into waterfall steps for a NativeLevel. A failure is logged
 * with the index of the tried id and starts the next attempt. A success is logged and reported to
 * the level's AdListener as onAdLoaded.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import com.dorvatro.beauty.videoeditor.ad.NativeAdLoadListener;

class NativeLevelListener implements NativeAdLoadListener {

    final NativeLevel level;

    NativeLevelListener(NativeLevel level) {
        this.level = level;
    }

    @Override
    public void onFailed() {

        // index was incremented when the load started, so a failure of the first id logs fail0.
        String param = "fail" + (level.index - 1);
        AdLevelLogger.logEventWithParam("NativeLevel",param);

        String log = "NativeLevel load failed in level_" + (level.index - 1);
        AdLevelLogger.logEvent(log);

        // Retries only while both fields are set; NativeLevel.release clears them and so ends the
        // waterfall.
        if(level.context != null && level.listener != null){
            level.loadNative(level.context,level.listener);
        }
    }

    @Override
    public void onSuccess() {
        // The id that succeeded is index - 1; for the second id this logs success_1.
        String param = "success_" + (level.index - 1);
        AdLevelLogger.logEventWithParam("NativeLevel",param);

        String log = "NativeLevel load success in level_" + (level.index - 1);
        AdLevelLogger.logEvent(log);

        // The next load starts the waterfall from the beginning again.
        level.index = 0;

        if(level.listener != null){
            level.listener.onAdLoaded();
        }
    }
}
