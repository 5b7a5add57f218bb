// Stand-in for Google Mobile Ads (AdMob) MobileAds: initialising does nothing, as no ads are shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
