/*
 * Forwards a native ad load failure from the ad SDK to the owning AdmobNaitveAd: it logs the error
 * code, then calls onFailed on the owner's current listener, if one is set.
 */
package com.dorvatro.beauty.videoeditor.ad;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdmobLoadFailListener extends AdListener {

    final AdmobNaitveAd owner;

    AdmobLoadFailListener(AdmobNaitveAd ad) {
        owner = ad;
    }

    @Override
    public void onAdFailedToLoad(int errorType) {
        Log.d("AdmobNaitveDownloadAd","load fail code=" + errorType);

        if(owner.successListener != null){
            owner.successListener.onFailed();
        }
    }
}
