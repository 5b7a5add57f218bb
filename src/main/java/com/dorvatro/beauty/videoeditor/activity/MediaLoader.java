/*
 * Rx source that, on whichever thread it is subscribed on, prepares the SingleGalleryActivity's
 * selected items through VideoLoader. It then emits the code 15, which ResultConsumer treats as
 * done.
 */
package com.dorvatro.beauty.videoeditor.activity;

import com.dorvatro.beauty.videoeditor.animation.VideoLoader;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class MediaLoader implements ObservableOnSubscribe<Integer>
{

	final MediaSelectListener owner;

	MediaLoader(MediaSelectListener mediaselectlistener)
	{
		owner = mediaselectlistener;
	}

	@Override
	public void subscribe(ObservableEmitter<Integer> emitter)
	{
		VideoLoader.prepareItems(owner.activity, owner.activity.selectedItems);
		emitter.onNext(15);
	}
}
