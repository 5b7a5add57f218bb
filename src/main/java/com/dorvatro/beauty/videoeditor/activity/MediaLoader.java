package com.dorvatro.beauty.videoeditor.activity;

import com.dorvatro.beauty.videoeditor.animation.VideoLoader;

class MediaLoader implements c.a.e_2<Integer>
{

	final MediaSelectListener owner;

	MediaLoader(MediaSelectListener mediaselectlistener)
	{
		owner = mediaselectlistener;
	}

	@Override
	public void a(c.a.d_2<Integer> emitter)
	{
		SingleGalleryActivity singlegalleryactivity = owner.activity;
		VideoLoader.prepareItems(singlegalleryactivity, owner.activity.selectedItems);
		emitter.a(15);
	}
}
