/*
 * Click listener that finishes the SingleGalleryActivity passed to it and sets no result of its
 * own.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{

	final SingleGalleryActivity activity;

	FinishClickListener(SingleGalleryActivity singlegalleryactivity)
	{
		activity = singlegalleryactivity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
