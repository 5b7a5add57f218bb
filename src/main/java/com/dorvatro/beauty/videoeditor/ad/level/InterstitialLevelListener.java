/*
 * Listener attached to each InterstitialAd an InterstitialLevel creates. It logs failures and
 * successes with the index of the tried id, retries with the next id after a failure, and forwards
 * closes to the level's listener. A successful load is only logged; the ad then waits for
 * InterstitialLevel.show.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import com.google.android.gms.ads.AdListener;

class InterstitialLevelListener extends AdListener {

    final InterstitialLevel owner;

    InterstitialLevelListener(InterstitialLevel adLevel) {
        this.owner = adLevel;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();

        AdLevelLogger.logEvent("onAdClosed 1");

        // Read when the close happens, so a listener set after loading still receives it.
        if(owner.listener != null){
            AdLevelLogger.logEvent("onAdClosed 2");
            owner.listener.onAdClosed();
        }
    }



    @Override
    public void onAdFailedToLoad(int errorCode) {

        super.onAdFailedToLoad(errorCode);

        // index was incremented when the load started, so the first id failing logs fail0.
        String param = "fail" + (owner.index - 1);
        AdLevelLogger.logEventWithParam("InterstitialLevel",param);

        String log = "InterstitialLevel load failed in level_" + (owner.index - 1);
        AdLevelLogger.logEvent(log);

        // Unlike the banner and native waterfalls, a retry needs only the context, not a listener.
        if (owner.context != null) {
            owner.loadInterstitial(owner.context);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        String param = "success_" + (owner.index - 1);
        AdLevelLogger.logEventWithParam("InterstitialLevel",param);

        String log = "InterstitialLevel load success in level_" + (owner.index - 1);
        AdLevelLogger.logEvent(log);
    }
}
