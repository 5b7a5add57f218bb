/*
 * Click listener on PlusCameraShareActivity that sets finishToHome and shows a confirmation
 * dialog. The dialog's message and button handlers depend on the activity's scanned flag. When it
 * is set, DialogConfirmListener and DialogDismissListener are used; otherwise ReloadClickListener
 * and DismissClickListener are. Both variants use the same positive and negative button labels.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import meltavik.best.libfacestickercamera.dialog.CommonDialog;

import org.galmerix.lib.util.ScreenUtil;

class ShareClickListener implements View.OnClickListener
{

	final PlusCameraShareActivity activity;

	ShareClickListener(PlusCameraShareActivity pluscamerashareactivity)
	{
		activity = pluscamerashareactivity;
	}

	@Override
	public void onClick(View view)
	{
		// The flag is set before the dialog appears, and nothing here resets it, so it stays true
		// even if the user picks the negative button.
		activity.finishToHome = true;
		CommonDialog.Builder builder;
		DialogInterface.OnClickListener onclicklistener;
		if(activity.scanned)
		{
			builder = new CommonDialog.Builder(activity);
			builder.setMessage(2131755396);
			builder.setPositiveButton(2131755900, new DialogConfirmListener(this));
			onclicklistener = new DialogDismissListener(this);
		} else
		{
			builder = new CommonDialog.Builder(activity);
			builder.setMessage(2131755128);
			builder.setPositiveButton(2131755900, new ReloadClickListener(this));
			onclicklistener = new DismissClickListener(this);
		}
		builder.setNegativeButton(2131755457, onclicklistener);
		Dialog dialog = builder.create();
		dialog.show();
		// 300 dp wide with WRAP_CONTENT height, applied once the dialog is shown.
		dialog.getWindow().setLayout(ScreenUtil.dip2px(activity, 300F), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
