/*
 * Callback for a media-scanner request made by PlusCameraShareActivity's MoreClickListener. When
 * the scan yields a URI, it passes that URI to the activity's shareMedia.
 */
package com.dorvatro.beauty.videoeditor.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener
{

	final PlusCameraShareActivity.MoreClickListener holder;

	MediaScanListener(PlusCameraShareActivity.MoreClickListener moreclicklistener)
	{
		holder = moreclicklistener;
	}

	@Override
	public void onScanCompleted(String s, Uri uri)
	{
		// A null URI means the scan failed, so nothing is shared.
		if(uri != null)
			holder.activity.shareMedia(uri);
	}
}
