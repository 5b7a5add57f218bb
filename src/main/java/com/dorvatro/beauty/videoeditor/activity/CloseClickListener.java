/*
 * Click listener that finishes the SinglePhotoActivity it was given, closing that screen.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{

	final SinglePhotoActivity activity;

	CloseClickListener(SinglePhotoActivity singlephotoactivity)
	{
		activity = singlephotoactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
