/*
 * Native waterfall built on AdmobNaitveAd. loadNative discards any previous view, creates a new
 * AdmobNaitveAd for the next id and starts its load. NativeLevelListener reacts to the result. The
 * percent roll happens only when index is 0. getNativeAd returns the view created by the latest
 * attempt.
 */
package com.dorvatro.beauty.videoeditor.ad.level;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.dorvatro.beauty.videoeditor.ad.AdmobNaitveAd;
import com.dorvatro.beauty.videoeditor.ad.NativeAdLoadListener;

public class NativeLevel extends AdLevel{

    /**
     * The same listener object is set on every AdmobNaitveAd this level creates.
     */
    private NativeAdLoadListener loadListener = new NativeLevelListener(this);
    private AdmobNaitveAd nativeAd;
    
    Context context;
    AdListener listener;

    public NativeLevel(int percent, String[] adUnitIds) {
        super(percent, adUnitIds);
    }

    // Each call tries the next ad unit id; a failed load calls this again until all ids are used.
    public void loadNative(Context context, AdListener listener) {

        if(context == null || adUnitIds == null || adUnitIds.length <= 0){
            return;
        }

        if(index == 0 && !shouldLoad()){
            return;
        }

        // Every id has failed; resetting to 0 makes the next outside call roll again from the
        // first id.
        if(index >= adUnitIds.length){
            index = 0;

            AdLevelLogger.logEvent("NativeLevel all ads load failed");
            return;
        }

        // Only the first context and listener are stored, and retries reuse them.
        if(this.context == null && context != null){
            this.context = context;
        }

        if(this.listener == null && listener != null){
            this.listener = listener;
        }

        if(nativeAd != null){
            try {
                // Removing the listener first keeps any late callback from the old view out of
                // this waterfall.
                nativeAd.setNativeAdLoadSuccessListener(null);
                nativeAd.destroyAd();
                nativeAd = null;
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Post-increment: index - 1 is the position of the id being loaded, which the listener
        // logs.
        nativeAd = new AdmobNaitveAd(context, adUnitIds[index++]);
        nativeAd.setNativeAdLoadSuccessListener(loadListener);
        // The load is asynchronous; its result arrives later through NativeLevelListener.
        nativeAd.reloadAd();
    }

    /**
     * Clearing context and listener also stops NativeLevelListener from retrying or reporting
     * success.
     */
    public void release(){

        try {
            context = null;
            listener = null;
            if (nativeAd != null) {
                nativeAd.destroyAd();
                nativeAd = null;
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public AdmobNaitveAd getNativeAd(){
        return nativeAd;
    }
}
