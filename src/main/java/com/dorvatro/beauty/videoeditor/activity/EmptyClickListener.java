/*
 * Click listener built with a PlusCameraShareActivity. Its onClick leaves both the view and the
 * activity unchanged.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{

	final PlusCameraShareActivity activity;

	EmptyClickListener(PlusCameraShareActivity pluscamerashareactivity)
	{
		activity = pluscamerashareactivity;
	}

	@Override
	public void onClick(View view)
	{
	}
}
