/*
 * Click listener for PlusCameraShareActivity that saves the result to the gallery, but only when
 * the activity holds a video. Other clicks are ignored.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class RefreshClickListener implements View.OnClickListener
{

	final PlusCameraShareActivity activity;

	RefreshClickListener(PlusCameraShareActivity pluscamerashareactivity)
	{
		activity = pluscamerashareactivity;
	}

	@Override
	public void onClick(View view)
	{
		if(activity.isVideo)
			activity.saveToGallery();
	}
}
