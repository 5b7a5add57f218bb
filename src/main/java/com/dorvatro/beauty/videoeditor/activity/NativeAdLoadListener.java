/*
 * When a native ad loads, adds the ad view held by the activity's nativeLevel into the ad_fl frame
 * at its wrapped size.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.ad.AdmobNaitveAd;

class NativeAdLoadListener extends AdListener{
    final VideoPlusShareActivity activity;

    NativeAdLoadListener(VideoPlusShareActivity act) {
        this.activity = act;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Failures while finding or attaching the view are printed rather than thrown out of the
        // callback.
        try {
            if (activity.nativeLevel != null) {
                FrameLayout mFrameLayout = activity.findViewById(R.id.ad_fl);
                AdmobNaitveAd mAdView = activity.nativeLevel.getNativeAd();
                // If either the frame or the ad is absent, nothing is added.
                if (mFrameLayout != null && mAdView != null) {
                    mFrameLayout.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
