package com.dorvatro.beauty.videoeditor.activity;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener
{

	final Intent intent;
	final ResultConsumer owner;

	AdClosedListener(ResultConsumer resultconsumer, Intent intent1)
	{
		owner = resultconsumer;
		intent = intent1;
	}

	/**
	 * Opens targetClass only after the interstitial closes, using the intent that was already
	 * prepared, with FLAG_ACTIVITY_SINGLE_TOP.
	 */
	@Override
	public void onAdClosed()
	{
		super.onAdClosed();
		intent.setClass(owner.owner.activity, owner.owner.activity.targetClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("extra_function", owner.owner.activity.getIntent().getStringExtra("extra_function"));
		owner.owner.activity.startActivity(intent);
		owner.owner.activity.finish();
	}
}
