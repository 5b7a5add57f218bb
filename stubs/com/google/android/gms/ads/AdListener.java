// Stand-in for Google Mobile Ads (AdMob) AdListener: the callbacks the app overrides; the stand-in
// ad classes only ever call onAdFailedToLoad (no fill).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
