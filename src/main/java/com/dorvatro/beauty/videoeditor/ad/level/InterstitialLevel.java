/*
 * Interstitial waterfall. loadInterstitial loads a new InterstitialAd for the next id, and
 * InterstitialLevelListener reacts to its result. show displays the ad if one is ready. Otherwise
 * it calls onAdClosed on the given listener at once, so callers continue on the same path as after
 * a closed ad. The stored listener receives onAdClosed when a shown ad closes.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialLevel extends AdLevel{

    private InterstitialAd interstitial;
    /**
     * One listener instance is shared by every InterstitialAd this level creates.
     */
    private AdListener innerListener = new InterstitialLevelListener(this);

    Context context;
    AdListener listener;

    public InterstitialLevel(int percent, String[] adUnitIds) {
        super(percent, adUnitIds);
    }

    /**
     * True only when an ad exists and has finished loading.
     */
    private boolean isLoaded() {
        return interstitial != null && interstitial.isLoaded();
    }

    // Each call tries the next ad unit id; a failed load calls this again until all ids are used.
    public void loadInterstitial(Context context) {

        if(context == null || adUnitIds == null || adUnitIds.length <= 0) {
            return;
        }

        // The percent roll happens only at the start of a run, not on retries.
        if(index == 0 && !shouldLoad()){
            return;
        }

        // Every id has failed; resetting to 0 means the next outside call rolls again and starts
        // from the first id.
        if(index >= adUnitIds.length){
            index = 0;

            AdLevelLogger.logEvent("InterstitialLevel all ads load failed");
            return;
        }

        // Only the first context is kept, and the listener uses it for retries.
        if(this.context == null){
            this.context = context;
        }

        if(interstitial != null){
            // Detaches the previous ad so its late callbacks no longer trigger retries or closes.
            interstitial.setAdListener(null);
        }

        interstitial = new InterstitialAd(context);
        // Post-increment: index - 1 is the position of the id being loaded, which the listener
        // logs.
        interstitial.setAdUnitId(adUnitIds[index++]);

        interstitial.setAdListener(innerListener);

        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void show(AdListener listener){
        // show stores the listener only when none is stored yet; setAdListener replaces it
        // unconditionally.
        if(listener != null && this.listener == null){
            this.listener = listener;
        }

        if(isLoaded()){
            interstitial.show();
        }
        else{
            // With no ad ready, the given listener is told the ad closed without anything being
            // shown.
            if(listener != null){
                listener.onAdClosed();
            }
        }
    }

    /** The listener told when a shown ad closes; null detaches it. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing context stops retries after a failure, and clearing listener stops close events
     * from being forwarded. The loaded interstitial itself is kept.
     */
    public void release(){

        try {
            context = null;
            listener = null;
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
