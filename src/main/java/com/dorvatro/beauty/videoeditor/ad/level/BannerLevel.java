/*
 * Banner waterfall. loadBanner builds a new AdView for the next id in adUnitIds, and
 * BannerLevelListener reacts to its result. The percent roll happens only when index is 0, at the
 * start of a run. When every id has failed, index returns to 0 and the next outside call rolls
 * again. getAdView exposes the latest AdView.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerLevel extends AdLevel{

    private AdView adView;
    /**
     * One listener instance is shared by every AdView this level creates.
     */
    private AdListener innerListener = new BannerLevelListener(this);

    Context context;
    AdListener listener;

    public BannerLevel(int percent, String[] adUnitIds) {
        super(percent, adUnitIds);
    }

    // Each call tries the next ad unit id; a failed load calls this again until all ids are used.
    public void loadBanner(Context context, AdListener listener) {

        if(context == null || adUnitIds == null || adUnitIds.length <= 0) {
            return;
        }

        if(index == 0 && !shouldLoad()){
            return;
        }

        // Example with two ids: calls load ids 0 and 1, raising index to 2. The third call resets
        // index to 0 and loads nothing.
        if(index >= adUnitIds.length){
            index = 0;

            AdLevelLogger.logEvent("BannerLevel all ads load failed");
            return;
        }

        // Only the first context and listener are stored, and retries use them. The new AdView
        // below uses the context passed to this call.
        if(this.context == null && context != null){
            this.context = context;
        }
        if(this.listener == null && listener != null){
            this.listener = listener;
        }

        if(adView != null){
            // Detaches the previous AdView so any late callback from it no longer drives this
            // waterfall.
            adView.setAdListener(null);
        }

        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);

        // Post-increment: while this load runs, index - 1 is the position of the id being tried,
        // which the listener logs.
        adView.setAdUnitId(adUnitIds[index++]);

        adView.setAdListener(innerListener);

        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clearing context and listener also stops BannerLevelListener from retrying after a failure.
     */
    public void release(){

        try {
            context = null;
            listener = null;
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public AdView getAdView(){
        return adView;
    }
}
