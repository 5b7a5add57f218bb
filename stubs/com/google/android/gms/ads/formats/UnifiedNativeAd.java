// Stand-in for Google Mobile Ads (AdMob) UnifiedNativeAd: the asset getters the app reads. The
// stand-in AdLoader reports no fill, so no instance is ever handed to the app.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
