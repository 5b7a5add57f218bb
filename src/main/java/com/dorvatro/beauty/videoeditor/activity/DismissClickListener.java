/*
 * Negative-button handler for ShareClickListener's unscanned dialog. It only dismisses the dialog
 * and leaves the activity as it is.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{

	final ShareClickListener owner;

	DismissClickListener(ShareClickListener shareclicklistener)
	{
		owner = shareclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		dialoginterface.dismiss();
	}
}
