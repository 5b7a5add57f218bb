// Stand-in for Google Mobile Ads (AdMob) AdSize: only the BANNER size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
