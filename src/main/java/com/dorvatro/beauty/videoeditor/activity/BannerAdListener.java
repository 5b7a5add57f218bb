/*
 * Ad listener that, once a banner has loaded, takes the ad view from the SingleGalleryActivity's
 * bannerAdManager and shows it in that activity's adContainer.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener
{

	final SingleGalleryActivity activity;

	BannerAdListener(SingleGalleryActivity singlegalleryactivity)
	{
		activity = singlegalleryactivity;
	}

	@Override
	public void onAdLoaded()
	{
		super.onAdLoaded();
		activity.adView = activity.bannerAdManager.getAdView();
		if(activity.adView != null && activity.adContainer != null)
		{
			// The container is cleared first, so a later load replaces the old banner instead of
			// adding a second one.
			activity.adContainer.removeAllViews();
			activity.adContainer.addView(activity.adView);
		}
	}
}
