/*
 * Album click handler for SingleGalleryActivity. It turns the clicked LocalVideo into a media item
 * and appends it to the activity's selectedItems. It then prepares the items on an IO thread
 * through MediaLoader and delivers the outcome to ResultConsumer on the main thread.
 */
package com.dorvatro.beauty.videoeditor.activity;

import org.galmerix.lib.media.BMMediaItemRes;

import com.dorvatro.beauty.videoeditor.adapter.AlbumAdapter;
import com.dorvatro.beauty.videoeditor.animation.VideoLoader;
import com.dorvatro.beauty.videoeditor.model.LocalVideo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

class MediaSelectListener implements AlbumAdapter.OnAlbumClickListener
{

	final SingleGalleryActivity activity;

	MediaSelectListener(SingleGalleryActivity singlegalleryactivity)
	{
		activity = singlegalleryactivity;
	}

	@Override
	public void onAlbumClick(LocalVideo localvideo)
	{
		BMMediaItemRes bmmediaitemres;
		// Edited videos are built with createEditedItem and all others with createItem.
		if(localvideo.isEdited())
		{
			bmmediaitemres = VideoLoader.createEditedItem(activity, localvideo);
		} else
		{
			bmmediaitemres = VideoLoader.createItem(activity, localvideo);
		}
		// An item that is null or has no path is dropped, so that click triggers no preparation
		// and no navigation.
		if(bmmediaitemres != null && bmmediaitemres.getPath() != null)
		{
			activity.selectedItems.add(bmmediaitemres);
			Observable.create(new MediaLoader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(this));
		}
	}
}
