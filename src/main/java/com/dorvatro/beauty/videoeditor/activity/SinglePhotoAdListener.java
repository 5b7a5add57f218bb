/*
 * Banner callback for SinglePhotoActivity: on load it takes the view from activity.bannerAd and
 * puts it into activity.adContainer, replacing any earlier child.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.google.android.gms.ads.AdListener;

class SinglePhotoAdListener extends AdListener {

    final SinglePhotoActivity activity;

    SinglePhotoAdListener(SinglePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        activity.adView = activity.bannerAd.getAdView();
        // If the view or container is null, the view is stored in adView but not attached.
        if (activity.adView != null && activity.adContainer != null) {
            activity.adContainer.removeAllViews();
            activity.adContainer.addView(activity.adView);
        }
    }

}
