/*
 * Handles a successfully loaded unified native ad for an AdmobNaitveAd. It binds the ad into the
 * owner's pre-inflated view, shows it and then notifies the owner's listener.
 */
package com.dorvatro.beauty.videoeditor.ad;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class AdmobNativeLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final AdmobNaitveAd owner;

    AdmobNativeLoadListener(AdmobNaitveAd ad) {
        owner = ad;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        Log.d("AdmobNaitveDownloadAd","loaded");
        // Any failure while binding or showing is printed and swallowed, and the listener gets no
        // onFailed for it.
        try {
            final LayoutInflater inflater = (LayoutInflater) owner.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);;

            // Must come before showAd, which returns without doing anything while loadedAdView is
            // null.
            owner.loadedAdView = owner.inflatedAdView;

            owner.bindAdView(nativeAd, owner.inflatedAdView);

            owner.showAd();

            if (owner.successListener != null) {
                owner.successListener.onSuccess();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
