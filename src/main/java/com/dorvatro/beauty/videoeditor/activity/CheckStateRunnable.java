/*
 * Runnable bound to a PlusCameraShareActivity that reads the activity's finishToHome,
 * readyForShare and scanned flags when it runs.
 */
package com.dorvatro.beauty.videoeditor.activity;

class CheckStateRunnable implements Runnable
{

	final PlusCameraShareActivity activity;

	CheckStateRunnable(PlusCameraShareActivity pluscamerashareactivity)
	{
		activity = pluscamerashareactivity;
	}

	@Override
	public void run()
	{
		if(!activity.finishToHome && !activity.readyForShare)
		{
			boolean flag = activity.scanned;
		}
	}
}
