/*
 * Receives MediaLoader's completion code on the main thread and leaves SingleGalleryActivity with
 * the selected media. It trims the selection to the most recently added item and puts it in the
 * intent under video_and_image. It then opens targetClass, after an interstitial if one is loaded,
 * or otherwise returns the list to the caller.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.galmerix.lib.media.BMMediaItemRes;

class ResultConsumer implements Consumer<Integer>
{

	final MediaSelectListener owner;

	ResultConsumer(MediaSelectListener mediaselectlistener)
	{
		owner = mediaselectlistener;
	}

	@Override
	public void accept(Integer integer)
	{
		// 15 is emitted once the selected media has been prepared
		if(integer.intValue() == 15)
		{
			// Only the last element is kept: [a, b, c] becomes [c]. The element is read before
			// clear, because clear empties this same list.
			if(owner.activity.selectedItems.size() > 1)
			{
				ArrayList<BMMediaItemRes> arraylist = owner.activity.selectedItems;
				BMMediaItemRes bmmediaitemres = arraylist.get(-1 + arraylist.size());
				owner.activity.selectedItems.clear();
				owner.activity.selectedItems.add(bmmediaitemres);
			}
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("video_and_image", owner.activity.selectedItems);
			// openMode 1 launches targetClass; any other mode returns the items to the caller as
			// RESULT_OK.
			if(owner.activity.openMode == 1)
			{
				if(owner.activity.interstitialAd != null)
				{
					// Returns without finishing, because AdClosedListener starts targetClass and
					// finishes the activity once the ad is closed.
					owner.activity.interstitialAd.show(new AdClosedListener(this, intent));
					return;
				} else
				{
					intent.setClass(owner.activity, owner.activity.targetClass);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("extra_function", owner.activity.getIntent().getStringExtra("extra_function"));
					owner.activity.startActivity(intent);
				}
			} else
			{
				owner.activity.setResult(Activity.RESULT_OK, intent);
			}
			// Reached in the no-ad branch and the result branch; in the ad branch,
			// AdClosedListener finishes the activity instead.
			owner.activity.finish();
		}
	} 
}
