// Stand-in for Google Mobile Ads (AdMob) formats.NativeAd: only its Image type, which
// UnifiedNativeAd.getIcon() returns. No ad is ever loaded, so no image exists.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
