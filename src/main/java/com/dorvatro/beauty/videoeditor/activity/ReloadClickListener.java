/*
 * Positive-button handler for ShareClickListener's unscanned dialog. It calls finishWithResult on
 * the owner's activity and does not dismiss the dialog itself.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener
{

	final ShareClickListener owner;

	ReloadClickListener(ShareClickListener shareclicklistener)
	{
		owner = shareclicklistener;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i)
	{
		owner.activity.finishWithResult();
	}
}
