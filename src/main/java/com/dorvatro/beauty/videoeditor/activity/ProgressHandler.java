/*
 * Main-thread handler that turns conversion progress messages into UI updates on
 * PlusCameraShareActivity. Each message carries a percentage in arg1. Values up to 100 update the
 * bar and the status text. A value above 100 shows the saved state, a toast with the file name and
 * the replay button, and then unregisters the convert receiver. All messages are ignored while the
 * activity's saving flag is set.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dorvatro.beauty.videoeditor.R;
import com.dorvatro.beauty.videoeditor.animation.ToastUtil;

class ProgressHandler extends Handler
{

	final PlusCameraShareActivity activity;

	ProgressHandler(PlusCameraShareActivity pluscamerashareactivity)
	{
		activity = pluscamerashareactivity;
	}

	@Override
	public void handleMessage(Message message)
	{
		if(activity.saving)
			return;
		int percent = message.arg1;
		boolean finished = false;
		// onProgressStarted is called for every positive value, not just the first, so it must
		// tolerate repeated calls.
		if(percent > 0)
			activity.onProgressStarted();
		activity.progressBar.setProgress(percent);
		// progress above 100 means the file has been written
		if(percent > 100)
		{
			activity.statusText.setText((new StringBuilder()).append("").append(activity.getResources().getString(R.string.saved)).toString());
			activity.statusText.setTextColor(activity.getResources().getColor(R.color.green_00AA00));
			activity.findViewById(R.id.reply_video).setVisibility(View.VISIBLE);
			// The name is the text after the last slash: /a/b/out.mp4 gives out.mp4. A path with
			// no slash gives the whole string, because lastIndexOf returns -1 and the substring
			// starts at 0.
			String fileName = activity.filePath.substring(1 + activity.filePath.lastIndexOf('/'));
			String toastText = (new StringBuilder()).append(activity.getResources().getString(R.string.video)).append(" : ").append(activity.getResources().getString(R.string.path)).append("/\n").append(fileName).toString();
			ToastUtil.show(activity, toastText, Toast.LENGTH_LONG);
			activity.statusText.setVisibility(View.VISIBLE);
			finished = true;
		} else
		{
			// For example, title "Export" and 42 give "Export : 42%".
			activity.statusText.setText((new StringBuilder()).append(activity.title).append(" : ").append(percent).append("%").toString());
		}
		if(finished)
		{
			try
			{
				// The field is cleared after unregistering, so a second message above 100 does not
				// unregister the receiver again. Any failure here is only logged.
				if(activity.convertReceiver != null)
				{
					activity.unregisterReceiver(activity.convertReceiver);
					activity.convertReceiver = null;
				}
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			activity.isConvertServiceRunning();
		}
		super.handleMessage(message);
	}
}
