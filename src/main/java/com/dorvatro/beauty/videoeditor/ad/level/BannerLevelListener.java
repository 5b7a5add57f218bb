/*
 * Receives results for BannerLevel's current AdView. It logs each failure and success with the
 * index of the id just tried, retries with the next id after a failure, and forwards success to
 * the caller's listener.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import com.google.android.gms.ads.AdListener;

class BannerLevelListener extends AdListener {

    final BannerLevel owner;

    BannerLevelListener(BannerLevel adLevel) {
        this.owner = adLevel;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {

        super.onAdFailedToLoad(errorCode);
        // index was incremented when the load started, so index - 1 names the tried id; a failure
        // of the first id logs fail0.
        String param = "fail" + (owner.index - 1);
        AdLevelLogger.logEventWithParam("BannerLevel",param);

        String log = "BannerLevel load failed in level_" + (owner.index - 1);
        AdLevelLogger.logEvent(log);


        // Retries only while the level still has both fields; release clears them, which ends the
        // waterfall.
        if (owner.context != null && owner.listener != null) {
            owner.loadBanner(owner.context,owner.listener);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        String param = "success_" + (owner.index - 1);
        AdLevelLogger.logEventWithParam("BannerLevel",param);

        String log = "BannerLevel load success in level_" + (owner.index - 1);
        AdLevelLogger.logEvent(log);

        if(owner.listener != null){
            owner.listener.onAdLoaded();
        }
    }
}
